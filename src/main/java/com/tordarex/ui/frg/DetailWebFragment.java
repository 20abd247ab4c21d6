/*
 * Plain web fragment: it inflates view_webview and returns its PullableWebView to BaseWebFragment.
 * It keeps the default action-bar setup and reads no arguments or cookies of its own.
 */
package com.tordarex.ui.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarex.ui.base.BaseWebFragment;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.xiangyi.R;

/**
 * 项目: xiangyi <br/>
 * 包名: com.tordarex.ui.frg<br/>
 *
 */
public class DetailWebFragment extends BaseWebFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_webview, container, false);
	}

	@Override
	public PullableWebView initObtainWebView() {
		return (PullableWebView) getView().findViewById(R.id.web_view);
	}

}
