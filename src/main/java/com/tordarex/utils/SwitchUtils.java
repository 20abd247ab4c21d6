/*
 * Starts the app's screens from any Context: the main and login pages directly, and any fragment,
 * named by class, inside DetailFragmentActivity.
 */
package com.tordarex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.ui.act.DetailFragmentActivity;
import com.tordarex.ui.act.MainActivity;
import com.tordarex.ui.act.UserActivity;

/**
 * 页面跳转
 */
public class SwitchUtils {

	/** 跳转到主页 */
	public static void switchToMainPage(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}

	/** 跳转到登陆页 */
	public static void switchToUserLogin(Context context) {
		context.startActivity(new Intent(context, UserActivity.class));
	}

	/** 用DetailFragmentActivity打开指定的fragment */
	public static void switchToDetailFragmentActivity(Context context, String fragmentName, Bundle arguments) {
		Intent intent = new Intent(context, DetailFragmentActivity.class);
		// The tests read the arguments back as a bundle extra under KEY_FRAGMENT_ARGUMENTS, and
		// the page then loads the KEY_WEB_URL they carry.
		intent.putExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_NAME, fragmentName);
		intent.putExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_ARGUMENTS, arguments);
		context.startActivity(intent);
	}
}
