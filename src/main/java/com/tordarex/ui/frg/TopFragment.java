/*
 * Web fragment that leaves the action bar alone. onCreate stores the KEY_WEB_URL argument in mUrl,
 * and onCreateView inflates view_webview. loadUrl syncs the current user's cookies for EK_TOP,
 * then loads EK_TOP itself rather than mUrl.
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
 *
 */
public class TopFragment extends BaseWebFragment {

	/**
	 * Read from the arguments but not used by loadUrl.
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
		// Works only after onCreateView, since getView is null before that.
		return (PullableWebView) getView().findViewById(R.id.web_view);
	}

	@Override
	public void loadUrl(WebView webView) {
		// The cookies and the loaded page both target EK_TOP, so the first request carries the
		// user's cookies.
		CookiesUtils.syncWebViewCookiesForUrl(getActivity(), ProjectConstants.Url.EK_TOP, CurrentUser.getsInstance().obtainUserCookiesInfo());
		webView.loadUrl(ProjectConstants.Url.EK_TOP);
	}

}
