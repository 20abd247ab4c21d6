/*
 * Hosts the login flow: fragments are stacked in the R.id.frl_user container, and finishing a
 * login is handed to a hidden WebView. replaceShowPage adds each new page on top and hides the
 * previous one. It records each page both in the fragment back stack and in mFragments, which
 * onBackPressed walks back in step. After actionUserLoginSuccessUrl loads a URL, each finished
 * page load checks the cookie store. Once cookies exist for that URL, they are saved on
 * CurrentUser and the user is sent to the main page.
 */
package com.tordarex.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordarex.data.CurrentUser;
import com.tordarex.ui.base.BaseActivity;
import com.tordarex.ui.base.BaseFragment;
import com.tordarex.ui.frg.UserLoginFragment;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户页面Activity<br>
 * 
 */
public class UserActivity extends BaseActivity {
    /**
     * Pages in the order they were opened; the last entry is the one shown, mirroring the fragment
     * back stack.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentFragment = null;
    private WebView mWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_login);
        // The login fragment is the first page and the first entry in mFragments. A recreated
        // activity gets it back from the fragment manager instead.
        if (savedInstanceState == null) {
            replaceShowPage(UserLoginFragment.class.getName(), null);
        } else {
            mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.frl_user);
            mFragments.add(mCurrentFragment);
        }
        initWebView();
    }

    @Override
    public void onBackPressed() {
        // With more than one page, the top record is dropped and the previous page shown. Then
        // super.onBackPressed pops the last back-stack transaction, which reverses its add and
        // hide. With one page left the activity finishes instead, so the first page is not popped
        // off.
        if (mFragments.size() > 1) {
            mFragments.remove(mFragments.size() - 1);
            mCurrentFragment = mFragments.get(mFragments.size() - 1);
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.show(mCurrentFragment);
            mFragmentTransaction.commitAllowingStateLoss();
            // 只针对登录页面对ActionBar进行处理
            if (mCurrentFragment instanceof UserLoginFragment) {
                ((BaseFragment) mCurrentFragment).getSupportActionBar().hide();
            }
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * 切换显示页面
     */
    public void replaceShowPage(final String mFrgClassName, final Bundle mBundle) {
        // Fragment.instantiate builds the page by class name with mBundle as its arguments. Pages
        // are added rather than replaced, so hidden ones keep their state underneath.
        Fragment mFragment = Fragment.instantiate(UserActivity.this, mFrgClassName, mBundle);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.frl_user, mFragment);
        mFragmentTransaction.addToBackStack(null);
        mFragments.add(mFragment);
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        mCurrentFragment = mFragment;
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change being lost if the activity is recreated.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * WebView代理访问处理<br>
     * 
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        // The WebView stays hidden; it only carries the login request so the server's cookies land
        // in the shared CookieManager.
        mWebView.setVisibility(View.GONE);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
        mWebSettings.setLoadWithOverviewMode(true);// 页面缩放至适应屏幕宽度
        mWebSettings.setBlockNetworkImage(true);// 设置不从网络上加载图片
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.setFocusableInTouchMode(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // 判断用户是否已经登录成功
                if (isUserLogined(url)) {
                    SwitchUtils.switchToMainPage(UserActivity.this);
                    finish();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 判断用户是否已经登录，已登录则保存用户的cookies
     * 
     * @param url
     */
    private boolean isUserLogined(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        // Any non-empty cookie string for the URL counts as logged in; its content is not
        // inspected.
        boolean isUserLogin = cookies == null || cookies.length() == 0 ? false : true;
        if (isUserLogin) {
            CurrentUser.getsInstance().saveUserCookiesInfo(cookies);
        }
        return isUserLogin;
    }

    /**
     * 1、执行登录接口<br>
     * 2、用WebView代理来代替与服务器进行交互登录<br>
     * 3、cookies获取后存储到缓存中，用于以后用户数据请求使用<br>
     * 
     * @param mUrl
     */
    public void actionUserLoginSuccessUrl(final String mUrl) {
        mWebView.loadUrl(mUrl);
    }
}
