/*
 * Tag entry that can hold further tags of the same type in mTags, so tags nest to any depth; the
 * name, number, type number and nested list can be read, while the other fields only have setters.
 */
package com.tordarex.entity;

import java.util.List;

/**
 * 产品标签的实体，子标签在tags中
 */
public class ProductTagsEntity {

	private String mCode;
	/**
	 * The id and type id are strings, but the category id and type number are ints, so moving
	 * values between them needs parsing.
	 */
	private String mId;
	private String mTypeId;
	private int mCategoryId;
	private String mName;
	private String mNo;
	private String mSortIndex;
	private String mCategoryName;
	private boolean mHasValue;
	private int mTypeNo;
	private List<ProductTagsEntity> mTags;

	public void setCode(String code) {
		mCode = code;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setTypeId(String typeId) {
		mTypeId = typeId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNo() {
		return mNo;
	}

	public void setNo(String no) {
		mNo = no;
	}

	public void setSortIndex(String sortIndex) {
		mSortIndex = sortIndex;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public void setHasValue(boolean hasValue) {
		mHasValue = hasValue;
	}

	public int getTypeNo() {
		return mTypeNo;
	}

	public void setTypeNo(int typeNo) {
		mTypeNo = typeNo;
	}

	public List<ProductTagsEntity> getTags() {
		return mTags;
	}

	public void setTags(List<ProductTagsEntity> tags) {
		mTags = tags;
	}
}
