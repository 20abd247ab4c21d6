/*
 * Lets a page hand its current title to the title bar.
 */
package com.tordarex.impl;

/**
 * 主页面的标题：当前页面提供给标题栏的标题
 */
public interface MainPageTitle {
	String obtainPageTitleStr();
}
