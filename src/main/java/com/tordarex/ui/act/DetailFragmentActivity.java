/*
 * Hosts one fragment, picked by class name from the launching intent, inside a FrameLayout built
 * in code. onCreate reads the fragment name and its argument bundle, and replaceFragmentTo either
 * reuses a fragment the manager already holds under that name or creates a new one, then swaps it
 * in. Activity results are passed on to that fragment. On every resume the device's push
 * registration ID is sent to a login check, and any answer other than "true" shows a dialog that
 * logs the user out.
 */
package com.tordarex.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.data.DataRequestCreator;
import com.tordarex.ui.base.BaseActivity;
import com.tordarex.xiangyi.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 针对fragment方式跳转的空activity，用于承载其他的fragment和切换显示的fragment。
 *
 */
public class DetailFragmentActivity extends BaseActivity {

    private FrameLayout mFrlcontent;
    /**
     * The hosted fragment. It stays null when no name was given or creation failed, and then
     * results are not forwarded.
     */
    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFrlcontent = new FrameLayout(this);
        mFrlcontent.setBackgroundDrawable(null);
        // replaceFragmentTo targets R.id.frl_detail, so this id is what lets the transaction find
        // its container.
        mFrlcontent.setId(R.id.frl_detail);
        setContentView(mFrlcontent);

        Intent it = getIntent();
        String fragmentName = it.getStringExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_NAME);
        Bundle data = it.getBundleExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_ARGUMENTS);

        // A null or empty name leaves the page as an empty frame.
        if (fragmentName != null && !"".equals(fragmentName)) {
            replaceFragmentTo(fragmentName, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because it runs on each resume, the login check repeats whenever the user comes back to
        // this page, not only when it is first created.
        requestCheckLoginUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void replaceFragmentTo(String fragmentName, Bundle data) {
        // The fragment name is also its tag, so a fragment the manager already holds under that
        // tag is reused instead of being added a second time.
        mFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

        if (mFragment == null) {
            mFragment = instantiateFragment(fragmentName, data);
        }

        if (mFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.frl_detail, mFragment, fragmentName);

            // This commits even if the activity state was already saved, at the risk that this
            // replace is lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    private Fragment instantiateFragment(String fragmentName, Bundle data) {
        Fragment fragment = null;
        try {
            // Builds the fragment by reflection from its class name and attaches data as its
            // arguments. Any exception is printed and null is returned, so the caller skips the
            // transaction.
            fragment = Fragment.instantiate(this, fragmentName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private void requestCheckLoginUser() {
        // The check only runs once a non-empty registration ID exists.
        String ID = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(ID)) {

            new DataRequestCreator().setReqeustUrl(String.format(ProjectConstants.Url.API_USER_CHECK, ID))
                    .setCallBack(new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo != null) {
                                // Any result other than exactly "true" counts as a login on
                                // another device. A null response and request failures are
                                // ignored, and so is an answer that comes after the page was left.
                                if (!"true".equals(responseInfo.result) && !isFinishing()) {
                                    String msg = "你的账号已在另外一台设备登录！";
                                    showUserLoginByOtherDeviceDialog(msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    }).commit();
        }
    }

    private void showUserLoginByOtherDeviceDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("下线通知");
        builder.setPositiveButton("", null);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user is logged out first. MainActivity is then opened with the flag, and
                // finish() closes this page.
                CurrentUser.getsInstance().loginOut(DetailFragmentActivity.this);
                Intent intent = new Intent(DetailFragmentActivity.this, MainActivity.class);
                intent.putExtra("isLoginByOtherDevice", true);
                startActivity(intent);
                finish();
            }
        });
        // The dialog cannot be cancelled, so it is closed only through its buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
}
