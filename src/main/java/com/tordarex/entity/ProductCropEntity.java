/*
 * Holds a cooperating supplier's display name and integer id, both readable and settable.
 */
package com.tordarex.entity;

/**
 * 合作机构（供应商）的实体
 */
public class ProductCropEntity {

	private String mName;
	private int mId;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
}
