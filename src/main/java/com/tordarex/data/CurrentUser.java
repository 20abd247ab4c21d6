/*
 * Single shared holder for the logged-in user's state. The cookie, navigation and permission
 * strings are kept in the private "WoodPref" SharedPreferences file, and boolean permission flags
 * are cached in memory. The flags are parsed from the stored permission JSON only when the
 * instance is first created; calling saveUserAdminInfo later does not update them, so callers must
 * also use the setters. loginOut blanks all three stored strings and resets the flags. isLogin
 * looks only at whether a cookie string is present.
 */
package com.tordarex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordarex.app.ProjectApplication;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.utils.CookiesUtils;

import org.json.JSONObject;

/**
 * 获取当前登陆的用户
 */
public class CurrentUser {
	
	/**
	 * Created lazily by getsInstance; all callers then share this object.
	 */
	private static CurrentUser sInstance;
	
	/**
	 * Kept in memory only and set just through setUserID, so it starts at 0 and is not restored
	 * after the process restarts.
	 */
	private int mUserID = 0;
	/** 是否有创建商品的权限 */
	private boolean mIsCreatePower = false;
	/** 是否是展示店铺的编辑的按钮 */
	private boolean mIsShowEdit = false;
	//创建供求
	private boolean mIsSupplyPower ;
	/** 是否可以添加账户 */
	private boolean mIsCreateUser;
	/** 是否是机构账户 */
	private boolean mIsCrop;
	
	/**
	 * On first use, each permission flag is read from the saved JSON under its own key. For
	 * example, {"Power":{"ProductCreate":true,"IsCorp":true}} enables create power and the corp
	 * flag and leaves the other three false. If nothing has been saved, the string is empty and
	 * every flag stays false.
	 */
	public static CurrentUser getsInstance(){
		if(sInstance==null){
			sInstance = new CurrentUser();
			String response=sInstance.obtainUserAdminInfo();
			if(!TextUtils.isEmpty(response)){
				sInstance.setUserCreatePower(sInstance.handleUserAdmin(response, "ProductCreate"));
				sInstance.setUserShopEdit(sInstance.handleUserAdmin(response, "TenantModify"));
				sInstance.setUserSupplyPower(sInstance.handleUserAdmin(response,"DemandCreate"));
				sInstance.setCreateUser(sInstance.handleUserAdmin(response,"CorpUserCreate"));
				sInstance.setIsCrop(sInstance.handleUserAdmin(response, "IsCorp"));
			}
		}
		return sInstance;
	}
	/**
	 * 保存登陆的信息
	 * 
	 * @param userCookies
	 */
	public void saveUserCookiesInfo(String userCookies) {
		// All user data lives in the "WoodPref" file in private mode. commit writes
		// synchronously, so the value is stored before this returns.
		SharedPreferences preferences = ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ProjectConstants.Preferences.KEY_USER_COOKIES_INFO, userCookies);
		editor.commit();
	}
	/**
	 * 获取用户的登陆信息
	 */
	public String obtainUserCookiesInfo(){
		//返回登陆的信息
		return ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE)
				.getString(ProjectConstants.Preferences.KEY_USER_COOKIES_INFO, "");
	}
	
	/**
	 * 保存导航
	 * @param userNav
	 */
	public void saveUserNavInfo(String userNav){
		SharedPreferences preferences = ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The navigation key starts with a lowercase k, and obtainUserNavInfo and loginOut use the
		// same constant, so all three stay consistent.
		editor.putString(ProjectConstants.Preferences.kEY_USER_NAV_INFO, userNav);
		editor.commit();
	}
	
	/**
	 * 获取用户权限的信息
	 */
	public String obtainUserAdminInfo(){
		// Returns an empty string when nothing has been saved; getsInstance and handleUserAdmin
		// both read that as "no permissions".
		return ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE)
				.getString(ProjectConstants.Preferences.KEY_USER_ADMIN_INFO, "");
	}
	
	/**
	 * 保存用户权限信息
	 * 
	 * @param userAdminInfo
	 */
	public void saveUserAdminInfo(String userAdminInfo){
		SharedPreferences preferences = ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the stored text changes here; flags already cached in the existing instance are not
		// re-parsed.
		editor.putString(ProjectConstants.Preferences.KEY_USER_ADMIN_INFO, userAdminInfo);
		editor.commit();
	}
	
	/**
	 * 获取用户Navinfo
	 */
	public String obtainUserNavInfo(){
		return ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE).getString(ProjectConstants.Preferences.kEY_USER_NAV_INFO, "");
	}
	
	public int getUserID() {
		return mUserID;
	}
	public void setUserID(int userID) {
		mUserID = userID;
	}
	
	public void setUserCreatePower(boolean isUserPower){
		mIsCreatePower = isUserPower;
	}
	
	public boolean isUserCreatePower(){
		return mIsCreatePower;
	}
	
	public void setUserShopEdit(boolean isUserPower){
		mIsShowEdit = isUserPower;
	}
	
	public boolean isUserShopEdit(){
		return mIsShowEdit;
	}
	
	public void setUserSupplyPower(boolean power){
		mIsSupplyPower = power;
	}
	
	public boolean isUserSupplyPower(){
		return mIsSupplyPower;
	}
	
	public void setCreateUser(boolean power){
		mIsCreateUser = power;
	}
	
	public boolean isCreateUer(){
		return mIsCreateUser;
	}
	
	public boolean isCrop() {
		return mIsCrop;
	}
	public void setIsCrop(boolean mIsCrop) {
		this.mIsCrop = mIsCrop;
	}
	
	/** 处理用户权限的接口 */
	private boolean handleUserAdmin(String response,String key){
		boolean isPower = false;
		if(!TextUtils.isEmpty(response)){
			try {
				JSONObject json = new JSONObject(response);
				// The Power value is fetched as text and parsed again. This works whether the
				// server sends a nested object (optString gives its JSON text) or a JSON-encoded
				// string. If Power is missing, optString yields "", new JSONObject("") throws, and
				// the catch below leaves the result false.
				JSONObject adminJson = new JSONObject (json.optString("Power"));
				// optBoolean gives false for a missing key and also accepts the string "true". Any
				// parse error counts as no permission.
				isPower = adminJson.optBoolean(key);
			} catch (Exception e) {}
			
		}
		return isPower;
	}
	
	/** 退出当前用户的APP，清空缓存的内容 */
	public void loginOut(Context mContext){
		SharedPreferences preferences = ProjectApplication.getsInstance().getSharedPreferences("WoodPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Blank strings are written instead of removing the keys. Because every obtain method
		// defaults to "", the effect is the same, and isLogin becomes false.
		editor.putString(ProjectConstants.Preferences.KEY_USER_COOKIES_INFO, "");
		editor.putString(ProjectConstants.Preferences.kEY_USER_NAV_INFO, "");
		editor.putString(ProjectConstants.Preferences.KEY_USER_ADMIN_INFO, "");
		editor.commit();
		CookiesUtils.syncRemoveWebViewCookies(mContext);
		
		// Clearing the in-memory flags makes this shared instance reflect the logout without being
		// recreated. mUserID is not reset.
		setIsCrop(false);
		setUserCreatePower(false);
		setCreateUser(false);
		setUserShopEdit(false);
		setUserSupplyPower(false);
	}
	
	/** 是否是登陆的状态 */
	public boolean isLogin(){
		String cookie = obtainUserCookiesInfo();
		// Any non-empty cookie string counts as logged in; whether the server still accepts that
		// cookie is not checked.
		return !TextUtils.isEmpty(cookie);
	}
	
}
