/*
 * Base class for WebView pages: onViewCreated takes the subclass's WebView, enables JavaScript,
 * sets a client that updates the title when a page finishes loading, and only then calls loadUrl,
 * which subclasses may override.
 */
package com.tordarex.ui.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.impl.MainPageTitle;
import com.tordarex.ui.act.MainActivity;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.utils.CookiesUtils;

/**
 * 使用WebView展示网页的Fragment的基类
 */
public abstract class BaseWebFragment extends BaseFragment implements MainPageTitle {

	private WebView mWebView;

	/** 获取页面中的WebView */
	public abstract PullableWebView initObtainWebView();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWebView = initObtainWebView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的跳转仍在当前WebView中打开，加载完成后显示页面标题
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Inside MainActivity the title is set to empty; anywhere else the page title goes
				// to the title view, if there is one.
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setTitle("");
				} else if (getPageTitleView() != null) {
					getPageTitleView().setText(view.getTitle());
				}
			}
		});
		loadUrl(mWebView);
	}

	/** 加载页面：先同步登陆的cookie，再加载传入的地址 */
	public void loadUrl(WebView webView) {
		// The login cookie is stored before the page loads so the first request carries it; the
		// address comes from the fragment arguments, which must be set.
		CookiesUtils.syncWebViewCookiesForUrl(getActivity(), ProjectConstants.Url.EK_TOP, CurrentUser.getsInstance().obtainUserCookiesInfo());
		webView.loadUrl(getArguments().getString(ProjectConstants.BundleExtra.KEY_WEB_URL));
	}

	@Override
	public String obtainPageTitleStr() {
		// Null until onViewCreated has run.
		return mWebView == null ? null : mWebView.getTitle();
	}
}
