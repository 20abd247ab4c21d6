/*
 * Personal-center page shown in a PullableWebView with the action bar untouched. The target URL
 * comes from the KEY_WEB_URL argument in onCreate. loadUrl first copies the current user's cookies
 * into the WebView cookie store for EK_TOP, then loads that URL.
 */
package com.tordarex.ui.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.base.BaseWebFragment;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.utils.CookiesUtils;
import com.tordarex.xiangyi.R;

/**
 *
 * 项目: xiangyi <br/>
 * 包名: com.tordarex.ui.frg<br/>
 * 功能: 个人中心的Fragment<br/>
 *
 */
public class PersonalFragment extends BaseWebFragment {

	/**
	 * Stays null if the fragment was created without arguments.
	 */
	private String mUrl;

	@Override
	protected boolean isInitActionBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (null != bundle) {
			mUrl = bundle.getString(ProjectConstants.BundleExtra.KEY_WEB_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_webview, container, false);
	}

	@Override
	public PullableWebView initObtainWebView() {
		// Valid only once onCreateView has produced the view that contains web_view.
		return (PullableWebView) getView().findViewById(R.id.web_view);
	}

	@Override
	public void loadUrl(WebView webView) {
		// Syncing before loadUrl makes the user's cookies present for the first request to the
		// EK_TOP host.
		CookiesUtils.syncWebViewCookiesForUrl(getActivity(), ProjectConstants.Url.EK_TOP, CurrentUser.getsInstance().obtainUserCookiesInfo());
		webView.loadUrl(mUrl);
	}
}
