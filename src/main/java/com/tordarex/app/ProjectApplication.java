/*
 * Application that stores the process-wide instance in onCreate, creates the one HttpUtils that
 * all callers share, and starts JPush there.
 */
package com.tordarex.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;

/**
 * 项目的Application：持有全局的实例和网络请求的HttpUtils
 */
public class ProjectApplication extends Application {

	private static ProjectApplication sInstance;

	private HttpUtils mHttpUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mHttpUtils = new HttpUtils();
		// 启动推送服务，之后才能获取到注册号
		JPushInterface.init(this);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ProjectApplication getsInstance() {
		return sInstance;
	}

	public HttpUtils getsInstanceHttp() {
		return mHttpUtils;
	}
}
