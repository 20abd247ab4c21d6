/*
 * Node of a product category tree: each entity can hold child categories of the same type, so a
 * full tree nests through getChilds; the id, text, children and children flag can be read, while
 * the other fields only have setters.
 */
package com.tordarex.entity;

import java.util.List;

/**
 * 产品品类的实体，子品类在childs中
 */
public class ProductCategoryEntity {

	private String mCode;
	private int mDeep;
	/**
	 * Set on its own, apart from mChilds; nothing here keeps the flag and the list in step.
	 */
	private boolean mHasChildren;
	private int mId;
	private String mPath;
	private String mKey;
	private String mText;
	/**
	 * Null until setChilds is called.
	 */
	private List<ProductCategoryEntity> mChilds;

	public void setCode(String code) {
		mCode = code;
	}

	public void setDeep(int deep) {
		mDeep = deep;
	}

	public boolean isHasChildren() {
		return mHasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		mHasChildren = hasChildren;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public List<ProductCategoryEntity> getChilds() {
		return mChilds;
	}

	public void setChilds(List<ProductCategoryEntity> childs) {
		mChilds = childs;
	}
}
