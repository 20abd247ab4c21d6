/*
 * Pairs a product status's display name with its value string; both can be read and set.
 */
package com.tordarex.entity;

/**
 * 产品状态的实体
 */
public class StatusEntity {

	private String mName;
	private String mValue;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
