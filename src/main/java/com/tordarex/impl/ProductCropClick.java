/*
 * Callback for a tapped supplier, given its list position and its entity.
 */
package com.tordarex.impl;

import com.tordarex.entity.ProductCropEntity;

/**
 * 供应商的点击事件
 */
public interface ProductCropClick {
	void onCropItemClick(int position, ProductCropEntity entity);
}
