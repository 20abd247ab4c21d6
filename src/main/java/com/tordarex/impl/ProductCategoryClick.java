/*
 * Callback for a tapped category, given its list position and its entity.
 */
package com.tordarex.impl;

import com.tordarex.entity.ProductCategoryEntity;

/**
 * 品类的点击事件
 */
public interface ProductCategoryClick {
	void onCategoryItemClick(int position, ProductCategoryEntity entity);
}
