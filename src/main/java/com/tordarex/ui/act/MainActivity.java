/*
 * The main tabbed screen. It gets a list of navigation entries, either the JSON copy cached in
 * CurrentUser or a fresh server answer. From the entry URLs it decides which of five bottom
 * buttons appear, then shows one of five fragments in R.id.frl_main and hides the others. It also
 * loads the user's permissions into CurrentUser, registers or checks the JPush registration ID
 * with the server, opens pushed detail pages, and starts a Umeng update check. mListNav,
 * mSelectPosition and mStrCurrentPagerName are shared by the tab code and survive recreation,
 * while mHasRegisterPushID controls whether onResume checks the login.
 */
package com.tordarex.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.data.DataRequestCreator;
import com.tordarex.entity.NavItemRespEntity;
import com.tordarex.entity.PushEntity;
import com.tordarex.helper.ProjectHelper;
import com.tordarex.impl.MainPageTitle;
import com.tordarex.ui.base.BaseActivity;
import com.tordarex.ui.frg.CustomerFragment;
import com.tordarex.ui.frg.DetailWebFragment;
import com.tordarex.ui.frg.PersonalFragment;
import com.tordarex.ui.frg.ProductFragment;
import com.tordarex.ui.frg.SupplyFragment;
import com.tordarex.ui.frg.TopFragment;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long mLastBackTime = 0;
    private ActionBar mActionBar;
    private TextView mTxvTitle;

    private ImageView mImvCustomer;
    private ImageView mImvMore;
    private ImageView mImvProduct;
    private ImageView mImvTop;
    private ImageView mImvSupply;

    /**
     * Navigation entries in server order; each visible bottom button carries one of these objects
     * as its tag, so indexOf on a tag gives its position here.
     */
    private List<NavItemRespEntity> mListNav = new ArrayList<>();
    /**
     * Index into mListNav of the selected tab; initUI reads mListNav.get(mSelectPosition), so it
     * must stay below the list size.
     */
    private int mSelectPosition = 0;
    /**
     * Fully qualified class name of the shown fragment, which is also its FragmentManager tag;
     * when empty, initUI starts with TopFragment.
     */
    private String mStrCurrentPagerName;

    /**
     * The page last shown by replactShowPager; setTitle asks it for a title.
     */
    private Fragment mCurrentFragment;

    /**
     * Becomes true after a registration POST succeeds or a login check answers "true".
     */
    private boolean mHasRegisterPushID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString yields null when the key is absent; every later reader goes through
        // TextUtils.isEmpty or a null check, so null acts like empty.
        mSelectPosition = savedInstanceState != null ? savedInstanceState.getInt("SelectPosition", 0) : 0;
        mStrCurrentPagerName = savedInstanceState != null ? savedInstanceState.getString("SelectFragmentName") : "";

        // The layout and action bar must exist before responseData runs, because it calls initUI,
        // which finds the tab buttons and commits fragments.
        setContentView(R.layout.act_main);
        initActionBar();
        customActionBarTitle();

        // Raw JSON array text saved by responseData after an earlier successful parse.
        String navInfo = CurrentUser.getsInstance().obtainUserNavInfo();

        if (TextUtils.isEmpty(navInfo)) {
            requestUserAdmin();
            requestNavInfo();
            // Its success sets mHasRegisterPushID; with a cache, the first login check sets it.
            registerJpushID();  // 注册推送 ID
        } else {
            // With a cache, the tabs are built at once from it, while permissions and login state
            // are still refreshed from the server.
            requestUserAdmin();
            requestCheckLoginUser();

            // Parses the cache, fills mListNav and builds the tabs; false means the cache could
            // not be used.
            boolean isDataNormal = responseData(navInfo);
            if (!isDataNormal) {  // 如果缓存数据异常，则重新网络请求
                requestNavInfo();
            } else {
                showContentView();
            }
        }

        // Same push handling as onNewIntent, for the intent that started this activity.
        handlePushIntent(getIntent()); // 获取到 PushEntity

        // Update check runs on any network type; the listener ignores the result, so the library's
        // own handling applies.
        UmengUpdateAgent.update(MainActivity.this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, so it repeats the values onCreate already read from the same bundle.
        mSelectPosition = savedInstanceState != null ? savedInstanceState.getInt("SelectPosition", 0) : 0;
        mStrCurrentPagerName = savedInstanceState != null ? savedInstanceState.getString("SelectFragmentName") : "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate and onRestoreInstanceState.
        outState.putInt("SelectPosition", mSelectPosition);
        outState.putString("SelectFragmentName", mStrCurrentPagerName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次到前台，都去验证一次登录状态
        if (CurrentUser.getsInstance().isLogin() && mHasRegisterPushID) {
            requestCheckLoginUser();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that already exists gets push intents here instead of through onCreate.
        handlePushIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never simply finishes; it goes through the double-press exit check.
        confirmExitAction();
    }

    /**
     * 初始化 ActionBar
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Only the custom view is displayed, so the home icon and default title are hidden and
        // mTxvTitle takes their place.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
    }

    /**
     * 自定义 ActionBar 标题样式
     */
    private void customActionBarTitle() {
        mTxvTitle = new TextView(this);
        mTxvTitle.setTextSize(16f);
        mTxvTitle.setTextColor(Color.WHITE);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT
                , ActionBar.LayoutParams.WRAP_CONTENT
        );

        // Clears only the horizontal gravity bits and sets center, so any vertical gravity in lp
        // stays as it was.
        lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
                | Gravity.CENTER_HORIZONTAL;

        mActionBar.setCustomView(mTxvTitle, lp);
    }

    /**
     * Used by the error view's retry; the hint is set now and again 3000 ms later through the
     * view's message queue.
     */
    private void showLoadingView() {
        findViewById(R.id.inc_loading).setVisibility(View.VISIBLE);
        final TextView txvLoadingHint = (TextView) findViewById(R.id.txv_loading);
        if (txvLoadingHint != null) {
            txvLoadingHint.setText("努力加载中…");
            txvLoadingHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    txvLoadingHint.setText("努力加载中…");
                }
            }, 3000);
        }
    }

    private void showContentView() {
        findViewById(R.id.inc_loading).setVisibility(View.GONE);
        findViewById(R.id.inc_error).setVisibility(View.GONE);
    }

    private void showErrorView() {
        findViewById(R.id.inc_loading).setVisibility(View.GONE);
        findViewById(R.id.inc_error).setVisibility(View.VISIBLE);

        // The offline text replaces the hint only when there is no connection; otherwise the
        // layout's own hint stays.
        if (!ProjectHelper.isNetworkConnected(this)) {
            TextView txvErrorHint = (TextView) findViewById(R.id.txv_error_hint);
            txvErrorHint.setText("亲，网络断了哦，请检查网络设置");
        }

        // Each call sets a new listener on the error area; a tap retries the admin and navigation
        // requests but not push registration.
        findViewById(R.id.inc_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                requestUserAdmin();
                requestNavInfo();
            }
        });
    }

    /**
     * Wires all five buttons and then matches each nav entry to a button by case-sensitive
     * substrings of its URL. One entry can match several keywords, and a later entry replaces an
     * earlier one on the same button. Example: URLs "/Index" and "/Product/List" with
     * mSelectPosition 1 give the top button entry 0, unselected, and the product button entry 1,
     * selected.
     */
    private void initUI() {
        mImvCustomer = (ImageView) findViewById(R.id.imv_main_customer);
        mImvMore = (ImageView) findViewById(R.id.imv_main_more);
        mImvProduct = (ImageView) findViewById(R.id.imv_main_product);
        mImvTop = (ImageView) findViewById(R.id.imv_main_top);
        mImvSupply = (ImageView) findViewById(R.id.imv_main_supply);

        mImvCustomer.setOnClickListener(mClickListener);
        mImvProduct.setOnClickListener(mClickListener);
        mImvMore.setOnClickListener(mClickListener);
        mImvTop.setOnClickListener(mClickListener);
        mImvSupply.setOnClickListener(mClickListener);

        int size = mListNav.size();
        // With no entries the buttons keep their layout state and no page is shown.
        if (size == 0) {
            return;
        }

        NavItemRespEntity entity;
        for (int i = 0; i < mListNav.size(); i++) {
            entity = mListNav.get(i);
            String url = entity.getUrl();

            if (url.contains("Index")) {
                mImvTop.setVisibility(View.VISIBLE);
                mImvTop.setTag(entity);
                mImvTop.setSelected(i == mSelectPosition);
            }
            if (url.contains("Product")) {
                mImvProduct.setVisibility(View.VISIBLE);
                mImvProduct.setTag(entity);
                mImvProduct.setSelected(i == mSelectPosition);
            }
            if (url.contains("Demand")) {
                mImvSupply.setVisibility(View.VISIBLE);
                mImvSupply.setTag(entity);
                mImvSupply.setSelected(i == mSelectPosition);
            }
            if (url.contains("Customer")) {
                mImvCustomer.setVisibility(View.VISIBLE);
                mImvCustomer.setTag(entity);
                mImvCustomer.setSelected(i == mSelectPosition);
            }
            if (url.contains("Personal")) {
                mImvMore.setVisibility(View.VISIBLE);
                mImvMore.setTag(entity);
                mImvMore.setSelected(i == mSelectPosition);
            }
        }

        // The first page's URL is URL_HOST plus the selected entry's URL; the bundle only reaches
        // the fragment if it has to be created.
        Bundle bundle = new Bundle();
        bundle.putString(ProjectConstants.BundleExtra.KEY_WEB_URL
                , ProjectConstants.Url.URL_HOST.concat(mListNav.get(mSelectPosition).getUrl()));
        mStrCurrentPagerName = TextUtils.isEmpty(mStrCurrentPagerName) ? TopFragment.class.getName() : mStrCurrentPagerName;
        replactShowPager(mStrCurrentPagerName, bundle);
    }

    /**
     * Shows a page by class name and hides the other four known pages. Fragments are reused by
     * tag, so a page keeps its state across tab switches and a new bundle is only used for a new
     * fragment. A null or empty name does nothing.
     */
    private void replactShowPager(String toShowPagerName, Bundle bundle) {
        if (toShowPagerName == null || toShowPagerName.length() == 0) {
            return;
        }

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // After recreation the FragmentManager restores fragments under the same tags, so they are
        // found here and not added twice.
        Fragment fragment = fm.findFragmentByTag(toShowPagerName);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, toShowPagerName, bundle);
            ft.add(R.id.frl_main, fragment, toShowPagerName);
        }

        ft.show(fragment);
        mCurrentFragment = fragment;

        List<String> toHideFragment = new ArrayList<>();
        toHideFragment.add(TopFragment.class.getName());
        toHideFragment.add(CustomerFragment.class.getName());
        toHideFragment.add(SupplyFragment.class.getName());
        toHideFragment.add(PersonalFragment.class.getName());
        toHideFragment.add(ProductFragment.class.getName());

        for (int i = 0; i < toHideFragment.size(); i++) {
            String toHideFragmentStr = toHideFragment.get(i);
            Fragment currentFragment = fm.findFragmentByTag(toHideFragmentStr);

            if (currentFragment != null && !toShowPagerName.equals(toHideFragmentStr)) {
                ft.hide(currentFragment);
            }
        }

        // The navigation answer can come after the activity state was saved, so the state is
        // allowed to be lost; a recreated activity builds the tabs again from the cache.
        ft.commitAllowingStateLoss();

        // Stored so onSaveInstanceState can bring this page back.
        mStrCurrentPagerName = toShowPagerName;

        // Clears the title; setTitle then uses the new page's own title when it offers a usable
        // one.
        setTitle("");
    }


    /**
     * 处理消息
     */
    private void handlePushIntent(Intent intent) {
        if (intent != null) {
            // A forced logout intent goes to the login screen and ends this screen; any push
            // entity in it is ignored.
            boolean isLoginByOtherDevice = intent.getBooleanExtra("isLoginByOtherDevice", false);
            if (isLoginByOtherDevice) {
                SwitchUtils.switchToUserLogin(this);
                finish();
            } else {
                PushEntity entity = intent.getParcelableExtra(ProjectConstants.BundleExtra.KEY_PUSH_ENTITY);
                if (entity != null) {
                    String detailUrl = entity.getDetailUrl();
                    if (!TextUtils.isEmpty(detailUrl)) {
                        // A detail URL that does not start with "http:" or "https:" is joined to URL_HOST.
                        if (!detailUrl.startsWith("http:") && !detailUrl.startsWith("https:")) {
                            detailUrl = ProjectConstants.Url.URL_HOST.concat(detailUrl);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, detailUrl);
                        // The detail page opens in a separate activity, so the current tab stays
                        // as it was.
                        SwitchUtils.switchToDetailFragmentActivity(this, DetailWebFragment.class.getName(), bundle);
                    }
                }
            }
        }
    }

    /**
     * 重置按钮点击状态
     */
    private void resetBtnState() {
        // Called before a click selects its own button, so only one button stays selected.
        mImvProduct.setSelected(false);
        mImvMore.setSelected(false);
        mImvCustomer.setSelected(false);
        mImvTop.setSelected(false);
        mImvSupply.setSelected(false);
    }

    /**
     * 验证登录状态
     */
    private void requestCheckLoginUser() {
        // The registration ID is inserted into API_USER_CHECK with String.format. With no ID from
        // JPush yet, no request is sent. Failures are ignored, so no dialog appears and
        // mHasRegisterPushID does not change.
        String ID = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(ID)) {
            DataRequestCreator creator = new DataRequestCreator();
            creator.setReqeustUrl(String.format(ProjectConstants.Url.API_USER_CHECK, ID))
                    .setCallBack(new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo == null) {
                                return;
                            }

                            // Any result other than exactly "true", including an empty one, is
                            // treated as being logged in on another device, unless the screen was
                            // left before the answer came.
                            if (!"true".equals(responseInfo.result) && !isFinishing()) {
                                String msg = "你的账号已在另外一台设备登录！";
                                showUserLoginByOtherDeviceDialog(msg);
                            }
                            // The server holds this push ID, so the check runs on every resume.
                            if ("true".equals(responseInfo.result)) {
                                mHasRegisterPushID = true;
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    }).commit();
        }
    }

    /**
     * 用户注册推送 ID
     */
    private void registerJpushID() {
        // Sends the registration ID and device type by POST. With no ID the request is skipped,
        // and mHasRegisterPushID then waits for a login check to answer "true". Failures are
        // ignored.
        String ID = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(ID)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("registrationId", ID);
            params.addBodyParameter("device", "Android");

            DataRequestCreator creator = new DataRequestCreator();
            creator.setRequestMethod(HttpRequest.HttpMethod.POST)
                    .setReqeustUrl(ProjectConstants.Url.API_PUSH_REGISTRATIONID)
                    .setRequestParams(params)
                    .setCallBack(new RequestCallBack<String>() {


                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mHasRegisterPushID = true;
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    })
                    .commit();
        }
    }

    /**
     * A null answer becomes "", which responseData rejects. Any rejected or failed answer logs the
     * user out, opens the login screen and finishes, so the error view is shown only briefly.
     */
    private void requestNavInfo() {
        DataRequestCreator creator = new DataRequestCreator();
        creator.setReqeustUrl(ProjectConstants.Url.API_TOP_NAV)
                .setCallBack(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response = responseInfo != null ? responseInfo.result : "";
                        boolean isSuccess = responseData(response);

                        if (isSuccess) {
                            showContentView();
                        } else {
                            showErrorView();
                            CurrentUser.getsInstance().loginOut(MainActivity.this);
                            SwitchUtils.switchToUserLogin(MainActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showErrorView();
                        CurrentUser.getsInstance().loginOut(MainActivity.this);
                        SwitchUtils.switchToUserLogin(MainActivity.this);
                        finish();
                    }
                }).commit();

    }

    /**
     * 用户是否是管理员
     */
    private void requestUserAdmin() {
        // A null response falls into the else branch and stores an empty admin string, ID 0 and
        // false for every permission. Any other non-200 status logs the user out.
        DataRequestCreator creator = new DataRequestCreator();
        creator.setReqeustUrl(ProjectConstants.Url.API_USER_ADMIN)
                .setCallBack(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 如果状态码异常，直接退出，跳到登录界面
                        if (responseInfo != null && 200 != responseInfo.statusCode) {
                            CurrentUser.getsInstance().loginOut(MainActivity.this);
                            SwitchUtils.switchToUserLogin(MainActivity.this);
                            finish();
                        } else {
                            // Each flag below is parsed again from the same response text, one key
                            // of its Power object per call.
                            CurrentUser.getsInstance().saveUserAdminInfo(responseInfo == null ? "" : responseInfo.result);
                            CurrentUser.getsInstance().setUserID(obtainUserID(responseInfo));
                            CurrentUser.getsInstance().setUserCreatePower(handleUserAdmin(responseInfo, "ProductCreate"));
                            CurrentUser.getsInstance().setUserShopEdit(handleUserAdmin(responseInfo, "TenantModify"));
                            CurrentUser.getsInstance().setUserSupplyPower(handleUserAdmin(responseInfo, "DemandCreate"));
                            CurrentUser.getsInstance().setCreateUser(handleUserAdmin(responseInfo, "CorpUserCreate"));
                            CurrentUser.getsInstance().setIsCrop(handleUserAdmin(responseInfo, "IsCorp"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // 有网络时请求失败则退出，跳到登录界面；无网络时清空权限信息
                        if (ProjectHelper.isNetworkConnected(MainActivity.this)) {
                            CurrentUser.getsInstance().loginOut(MainActivity.this);
                            SwitchUtils.switchToUserLogin(MainActivity.this);
                            finish();
                        } else {
                            // Offline, the user stays signed in but has ID 0 and no permissions
                            // until a later request succeeds.
                            CurrentUser.getsInstance().saveUserAdminInfo("");
                            CurrentUser.getsInstance().setUserID(obtainUserID(null));
                            CurrentUser.getsInstance().setUserCreatePower(handleUserAdmin(null, "ProductCreate"));
                            CurrentUser.getsInstance().setUserShopEdit(handleUserAdmin(null, "TenantModify"));
                            CurrentUser.getsInstance().setUserSupplyPower(handleUserAdmin(null, "DemandCreate"));
                            CurrentUser.getsInstance().setCreateUser(handleUserAdmin(null, "CorpUserCreate"));
                            CurrentUser.getsInstance().setIsCrop(handleUserAdmin(null, "IsCorp"));
                        }

                    }
                }).commit();
    }

    /**
     * 获取用户 ID
     *
     * @param responseInfo 请求信息
     * @return 用户 ID
     */
    private int obtainUserID(ResponseInfo<String> responseInfo) {
        // Reads "Id" from the JSON object. optInt gives 0 when it is missing or not numeric, and
        // text that is not an object throws and also gives 0. Example: {"Id":42} gives 42, "[]"
        // gives 0.
        if (responseInfo == null) {
            return 0;
        }

        int userID;
        String responseStr = responseInfo.result;
        if (TextUtils.isEmpty(responseStr)) {
            userID = 0;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(responseStr);
                userID = jsonObj.optInt("Id");
            } catch (Exception e) {
                userID = 0;
            }
        }

        return userID;
    }

    /**
     * Reads Power through optString and parses that text again, so Power can be a nested object or
     * a string that holds one. A missing Power becomes "", which fails to parse and gives false.
     * Example: {"Power":{"ProductCreate":true}} gives true for "ProductCreate" and false for
     * "IsCorp".
     */
    private boolean handleUserAdmin(ResponseInfo<String> responseInfo, String key) {
        if (responseInfo == null) {
            return false;
        }

        boolean result;

        String responseStr = responseInfo.result;
        if (TextUtils.isEmpty(responseStr)) {
            result = false;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(responseStr);
                JSONObject jsonPowObj = new JSONObject(jsonObj.optString("Power"));

                result = jsonPowObj.optBoolean(key);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 显示用户在别处登录
     */
    private void showUserLoginByOtherDeviceDialog(String msg) {
        // Not cancelable, so the only way out is the exit button, which logs out, opens the login
        // screen and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("下线通知");
        builder.setPositiveButton("", null);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CurrentUser.getsInstance().loginOut(MainActivity.this);
                SwitchUtils.switchToUserLogin(MainActivity.this);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Parses a JSON array of {Name, Url} objects, appends them to mListNav and builds the tabs.
     * Only then is the raw text cached for the next start. Empty text returns false without
     * parsing. An empty array, bad JSON, or any exception thrown while building the tabs also
     * returns false, and nothing is cached. Example: [{"Name":"Home","Url":"/Index"}] adds one
     * entry and returns true.
     */
    private boolean responseData(String responseInfo) {
        boolean success = false;

        if (!TextUtils.isEmpty(responseInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(responseInfo);
                if (jsonArray == null || jsonArray.length() == 0) {
                    success = false;
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not an object gives null here; the next call then
                        // throws, and the catch below turns that into false.
                        JSONObject obj = jsonArray.optJSONObject(i);
                        NavItemRespEntity entity = new NavItemRespEntity();
                        entity.setName(obj.optString("Name"));
                        entity.setUrl(obj.optString("Url"));
                        mListNav.add(entity);
                    }

                    initUI();

                    // 备份信息
                    CurrentUser.getsInstance().saveUserNavInfo(responseInfo);

                    success = true;
                }
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Builds the page URL from the tapped button's tag and records the tab's position so it
     * survives recreation. Then it shows the matching fragment and selects only that button.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();

            bundle.putString(ProjectConstants.BundleExtra.KEY_WEB_URL
                    , ProjectConstants.Url.URL_HOST.concat(((NavItemRespEntity) v.getTag()).getUrl()));

            resetBtnState();
            mSelectPosition = mListNav.indexOf(v.getTag());

            switch (v.getId()) {
                case R.id.imv_main_top:
                    replactShowPager(TopFragment.class.getName(), bundle);
                    mImvTop.setSelected(true);
                    break;

                case R.id.imv_main_product: // 产品
                    // Only the product page gets these extras: show its create action, do not set
                    // up the action bar itself, and use the product status and category APIs.
                    bundle.putBoolean(ProjectConstants.BundleExtra.KEY_IS_SHOW_CREATE, true);
                    bundle.putBoolean(ProjectConstants.BundleExtra.KEY_IS_INIT_ACTION_BAR, false);
                    bundle.putString(ProjectConstants.BundleExtra.KEY_STATUS_URL, ProjectConstants.Url.API_PRODUCT_STATUS);
                    bundle.putString(ProjectConstants.BundleExtra.KEY_CATEGORY_URL, ProjectConstants.Url.API_PRODUCT_CATEGORY);
                    replactShowPager(ProductFragment.class.getName(), bundle);
                    mImvProduct.setSelected(true);
                    break;

                case R.id.imv_main_supply:  // 供需
                    replactShowPager(SupplyFragment.class.getName(), bundle);
                    mImvSupply.setSelected(true);
                    break;

                case R.id.imv_main_customer:
                    replactShowPager(CustomerFragment.class.getName(), bundle);
                    mImvCustomer.setSelected(true);
                    break;

                case R.id.imv_main_more:
                    replactShowPager(PersonalFragment.class.getName(), bundle);
                    mImvMore.setSelected(true);
                    break;
            }
        }
    };

    /**
     * Two presses within 2000 ms end the process. Example: last press at 10000 and a press at
     * 11500 gives 1500, so the process is killed. A press at 12500 instead gives 2500, which shows
     * the hint again and restarts the window. killProcess ends the app at once without the normal
     * activity shutdown callbacks.
     */
    private void confirmExitAction() {
        long now = System.currentTimeMillis();
        if ((now - mLastBackTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序！",
                    Toast.LENGTH_SHORT).show();
            mLastBackTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void setTitle(String title) {
        if (isFinishing() || mTxvTitle == null) {
            return;
        }

        mTxvTitle.setText(title);

        if (mCurrentFragment != null && mCurrentFragment instanceof MainPageTitle) {
            String s = ((MainPageTitle) mCurrentFragment).obtainPageTitleStr();
            if (s != null && !s.startsWith("http")) {
                mTxvTitle.setText(s);
            }
        }
    }
}
