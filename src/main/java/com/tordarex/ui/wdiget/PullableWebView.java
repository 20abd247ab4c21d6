/*
 * WebView subclass that adds only the plain constructor and the one used when inflating from XML.
 */
package com.tordarex.ui.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面中使用的WebView
 */
public class PullableWebView extends WebView {

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
