package com.tordarex.ui.base;

import android.support.v7.app.ActionBarActivity;

/**
 * 项目中Activity的基类
 */
public class BaseActivity extends ActionBarActivity {
}
