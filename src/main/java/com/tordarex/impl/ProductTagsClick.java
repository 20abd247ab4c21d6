/*
 * Callback for a tapped tag, given its position, its entity and a list of tag entities passed
 * along with them.
 */
package com.tordarex.impl;

import com.tordarex.entity.ProductTagsEntity;

import java.util.List;

/**
 * 标签的点击事件：同时交出该列表当前的数据
 */
public interface ProductTagsClick {
	void onTagsItemClick(int position, ProductTagsEntity entity, List<ProductTagsEntity> toRemoveEntityList);
}
