/*
 * Builds one HTTP request through chained setters and sends it with commit. The request goes
 * through the application's shared HTTP object, with GET as the default method and a null callback
 * as the default. commit returns silently when the URL is null or empty. Otherwise it attaches the
 * configured Host header and the saved login cookie to the caller's params, or to a new
 * RequestParams when none were set. Reusing the same params for another commit adds those headers
 * a second time.
 */
package com.tordarex.data;

import com.tordarex.app.ProjectApplication;
import com.tordarex.constants.ProjectConstants;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 请求网络的Creator
 */
public class DataRequestCreator {
	
	private String mUrl = "";
	private HttpMethod mRequestMethod = HttpMethod.GET;
	private RequestParams mRequestParams = null;
	private RequestCallBack<String> mCallBack = null;
	
	public DataRequestCreator(){}
	
	public DataRequestCreator setReqeustUrl(String url){
		mUrl = url;
		return this;
	}
	
	public DataRequestCreator setRequestMethod(HttpMethod method){
		mRequestMethod = method;
		return this;
	}
	
	public DataRequestCreator setRequestParams(RequestParams params){
		mRequestParams = params;
		return this;
	}
	
	public DataRequestCreator setCallBack(RequestCallBack<String> callBack){
		mCallBack = callBack;
		return this;
	}
	
	public void commit(){
		if( mUrl == null || mUrl.length() == 0){
			return;
		}
		if( mRequestParams == null){
			mRequestParams = new RequestParams();
		}
		mRequestParams.addHeader("Host", ProjectConstants.Url.HOST);
		// An empty string is sent as the cookie when the user is not logged in.
		mRequestParams.addHeader("Cookie", CurrentUser.getsInstance().obtainUserCookiesInfo());
		ProjectApplication.getsInstance().getsInstanceHttp()
			.send(mRequestMethod, mUrl, mRequestParams, mCallBack);
	}
}
