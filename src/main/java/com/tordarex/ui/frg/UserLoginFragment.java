/*
 * Login page: it hides the action bar and loads the fixed login address; every link the page then
 * follows goes to UserActivity instead of opening in the WebView.
 */
package com.tordarex.ui.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.ui.act.UserActivity;
import com.tordarex.ui.base.BaseWebFragment;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.xiangyi.R;

/**
 * 登陆页面：登陆页跳转到的页面交给UserActivity去完成登陆
 */
public class UserLoginFragment extends BaseWebFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_webview, container, false);
	}

	@Override
	public PullableWebView initObtainWebView() {
		return (PullableWebView) getView().findViewById(R.id.web_view);
	}

	@Override
	public void loadUrl(WebView webView) {
		// This runs after the base class has set its client, so it replaces that client and the
		// title update is lost; no cookie is synced on this path.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				((UserActivity) getActivity()).actionUserLoginSuccessUrl(url);
				// Returning true keeps the WebView from loading the address itself.
				return true;
			}
		});
		webView.loadUrl(ProjectConstants.Url.EK_USER_LOGIN);
	}
}
