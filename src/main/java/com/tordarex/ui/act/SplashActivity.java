/*
 * Shows the splash image for 2.5 seconds, then opens the main page for a logged-in user or the
 * login page otherwise. When a user is already logged in, it also asks the server for that user's
 * permissions. It stores the raw reply, the user id and five permission flags on the shared
 * CurrentUser. The timer does not wait for that request, so the page switch can happen before or
 * after the flags are written. Both parse helpers fall back to 0 or false on a null reply, empty
 * text or JSON that fails to parse.
 */
package com.tordarex.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.data.DataRequestCreator;
import com.tordarex.ui.base.BaseActivity;
import com.tordarex.xiangyi.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 启动页<br>
 * 
 */
public class SplashActivity extends BaseActivity {
    /**
     * Splash delay in milliseconds, used by startSplashTime.
     */
    private static final int TIME_OUT = 2500;
    private ImageView mImvSplash;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        getSupportActionBar().hide();
        // initUI must run before startSplashTime, which posts its delayed task on the image view
        // found here.
        initUI();
        requestUserAdmin();
        startSplashTime();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽启动页面返回键
    }

    private void initUI() {
        mImvSplash = (ImageView) findViewById(R.id.imv_splash_background);
    }

    /**
     * 启动定时器等待2.5秒
     */
    private void startSplashTime() {
        // Posting on the view runs the switch on the UI thread once TIME_OUT has passed.
        mImvSplash.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchToMainActivity();
            }
        }, TIME_OUT);
    }

    /**
     * 页面切换<br>
     * 1、登录，跳转到主页<br>
     * 2、没登录，跳转到登录页面<br>
     */
    private void switchToMainActivity() {
        Intent mIntent = null;
        if (CurrentUser.getsInstance().isLogin()) {
            mIntent = new Intent(this, MainActivity.class);
        } else {
            mIntent = new Intent(this, UserActivity.class);
        }
        startActivity(mIntent);
        // Finishing removes the splash page, so pressing back on the next page does not return
        // here.
        finish();
    }

    /**
     * 判断是否已经登录，已经登录，则请求个人权限
     */
    private void requestUserAdmin() {
        if (CurrentUser.getsInstance().isLogin()) {
            new DataRequestCreator().setReqeustUrl(ProjectConstants.Url.API_USER_ADMIN).setCallBack(new RequestCallBack<String>() {

                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo) {
                    // On success the raw body is kept and each flag is read from the Power object
                    // of the same reply. For example {"Id":12,"Power":{"ProductCreate":true}}
                    // gives user id 12, create power true and the other four flags false.
                    CurrentUser.getsInstance().saveUserAdminInfo(responseInfo == null ? "" : responseInfo.result);
                    CurrentUser.getsInstance().setUserID(obtainUserID(responseInfo));
                    CurrentUser.getsInstance().setUserCreatePower(handleUserAdmin(responseInfo, "ProductCreate"));
                    CurrentUser.getsInstance().setUserShopEdit(handleUserAdmin(responseInfo, "TenantModify"));
                    CurrentUser.getsInstance().setUserSupplyPower(handleUserAdmin(responseInfo, "DemandCreate"));
                    CurrentUser.getsInstance().setCreateUser(handleUserAdmin(responseInfo, "CorpUserCreate"));
                    CurrentUser.getsInstance().setIsCrop(handleUserAdmin(responseInfo, "IsCorp"));
                }

                @Override
                public void onFailure(final HttpException error, final String msg) {
                    // On failure the cached info is cleared, and the helpers called with null
                    // yield user id 0 and every flag false, so flags from an earlier session are
                    // overwritten.
                    CurrentUser.getsInstance().saveUserAdminInfo("");
                    CurrentUser.getsInstance().setUserID(obtainUserID(null));
                    CurrentUser.getsInstance().setUserCreatePower(handleUserAdmin(null, "ProductCreate"));
                    CurrentUser.getsInstance().setUserShopEdit(handleUserAdmin(null, "TenantModify"));
                    CurrentUser.getsInstance().setUserSupplyPower(handleUserAdmin(null, "DemandCreate"));
                    CurrentUser.getsInstance().setCreateUser(handleUserAdmin(null, "CorpUserCreate"));
                    CurrentUser.getsInstance().setIsCrop(handleUserAdmin(null, "IsCorp"));
                }
            }).commit();
        }
    }

    /**
     * 获取当前登录的UserId
     * 
     * @param responseInfo
     */
    private int obtainUserID(ResponseInfo<String> responseInfo) {
        if (responseInfo == null) {
            return 0;
        }
        String obj = responseInfo.result;
        if (TextUtils.isEmpty(obj)) {
            return 0;
        }
        try {
            JSONObject jsonResult = new JSONObject(obj);
            // optInt gives 0 when Id is absent or not a number, matching the other fallbacks.
            return jsonResult.optInt("Id");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 处理用户权限<br>
     * 
     * @param responseInfo
     * @param key
     */
    private boolean handleUserAdmin(ResponseInfo<String> responseInfo, String key) {
        if (responseInfo == null) {
            return false;
        }
        String obj = responseInfo.result;
        if (TextUtils.isEmpty(obj)) {
            return false;
        }
        boolean isHasAdmin = false;
        try {
            JSONObject jsonResult = new JSONObject(obj);
            // Power is read as text and parsed again; a missing Power gives an empty string, whose
            // parse throws and leads to false.
            JSONObject jsonPow = new JSONObject(jsonResult.optString("Power"));
            // optBoolean gives false for an absent key.
            isHasAdmin = jsonPow.optBoolean(key);
        } catch (Exception e) {
            isHasAdmin = false;
        }
        return isHasAdmin;
    }
}
