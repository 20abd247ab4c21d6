/*
 * Callback for a tapped status, given its list position and its entity.
 */
package com.tordarex.impl;

import com.tordarex.entity.StatusEntity;

/**
 * 状态的点击事件
 */
public interface ProductStatusClick {
	void onStatusItemClick(int position, StatusEntity entity);
}
