/*
 * Writes a semicolon-separated cookie string into the WebView cookie store for one URL, or clears
 * the store; both paths sync through CookieSyncManager.
 */
package com.tordarex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * WebView的cookie同步
 */
public class CookiesUtils {

	/** 把保存的cookie逐条写入WebView中该url的cookie并同步 */
	public static void syncWebViewCookiesForUrl(Context context, String url, String cookies) {
		// A null or empty cookie string leaves the store as it is.
		if (TextUtils.isEmpty(cookies)) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// For example, "sid=abc; user=7" becomes two setCookie calls after trimming: "sid=abc" and
		// "user=7".
		for (String cookie : cookies.split(";")) {
			cookieManager.setCookie(url, cookie.trim());
		}
		CookieSyncManager.getInstance().sync();
	}

	/** 清除WebView中所有的cookie */
	public static void syncRemoveWebViewCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
