/*
 * Holds one supply-and-demand navigation entry as a display name and a URL, both readable and
 * settable.
 */
package com.tordarex.entity;

/**
 * 供需导航的实体
 */
public class SupplyEntity {

	private String mName;
	private String mUrl;

	public String getName() {
		return mName;
	}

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
