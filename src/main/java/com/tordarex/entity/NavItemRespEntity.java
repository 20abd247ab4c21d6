/*
 * Holds one navigation entry: a name that can only be set here, and a URL that can be read and
 * set.
 */
package com.tordarex.entity;

/**
 * 导航的实体
 */
public class NavItemRespEntity {

	private String mName;
	private String mUrl;

	public void setName(String name) {
		mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
