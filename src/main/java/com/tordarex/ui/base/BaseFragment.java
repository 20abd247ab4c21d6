/*
 * Base fragment that can take over the host activity's support action bar in onCreate and put a
 * centered white TextView in it as the page title. Subclasses turn that setup off by returning
 * false from isInitActionBar, and supply the title text through obtainPageTitle. The home (up)
 * menu item is routed to onBackPressed, which forwards to the activity. onPause hides the soft
 * keyboard for this fragment's view, and each options-menu creation starts from an empty menu.
 */
package com.tordarex.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordarex.app.ProjectApplication;
import com.tordarex.xiangyi.R;

/**
 * 项目: xiangyi <br/>
 * 包名: com.tordarex.ui.base<br/>
 * 功能: 主要是管理共同的一些资源和系统提供方法的回调<br/>
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Set as the action bar's custom view. This and mActionBar stay null when isInitActionBar
     * returns false.
     */
    private TextView mTxvTitle;

    private ActionBar mActionBar;


    /**
     * 对外暴露一个公开的方法来让子类复用onCreate()方法内初始化的ActionBar引用
     *
     * @return
     */
    public ActionBar getSupportActionBar() {
        return mActionBar;
    }


    public TextView getPageTitleView(){
        return mTxvTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置用于进行ActionBar的修改
        setHasOptionsMenu(true);

        // 初始化ActionBar
        if(isInitActionBar()){
            // The cast requires the host to be an ActionBarActivity; any other host throws
            // ClassCastException here.
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            mActionBar = activity.getSupportActionBar();
            // Replaces all display flags with only the custom-view bit, so the default title is
            // hidden. The next calls switch home and home-as-up back on one by one.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
            mActionBar.show();
            // Must run before setPageTitle, which writes into the TextView created here.
            customActionBarTitle();
            setPageTitle();
        }
    }

    protected boolean isInitActionBar(){
        return true;
    }

    /**
     * 重置界面标题
     *
     */
    protected String obtainPageTitle(){
        // An empty or null title leaves the title view without text.
        return "";
    }

    @Override
    public void onPause() {
        // getView is null when onCreateView returned no view, so there is no window token to hide
        // the keyboard from.
        View view = getView();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) ProjectApplication.getsInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items left by the activity or earlier fragments, so this fragment starts from an
        // empty menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 自定义actionbar标题
     *
     */
    private void customActionBarTitle() {
        mTxvTitle = new TextView(getActivity());
        mTxvTitle.setTextSize(16);
        mTxvTitle.setTextColor(Color.WHITE);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Clears only the horizontal gravity bits before adding CENTER_HORIZONTAL, so any vertical
        // gravity is kept.
        lp.gravity = (lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
        mActionBar.setCustomView(mTxvTitle, lp);
    }

    private void setPageTitle() {
        String title = obtainPageTitle();
        if(null != title && title.length() != 0){
            mTxvTitle.setText(obtainPageTitle());
        }
    }

    protected void onBackPressed() {
        getActivity().onBackPressed();
    }

}
