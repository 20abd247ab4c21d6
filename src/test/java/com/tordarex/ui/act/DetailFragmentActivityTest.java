/*
 * Checks the detail screen opened through SwitchUtils: it loads the given address with the login
 * cookie, shows a back arrow that closes it, and shows no dialog when the registration check
 * answers after the screen has closed.
 */
package com.tordarex.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.CookieManager;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.frg.DetailWebFragment;
import com.tordarex.utils.SwitchUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailFragmentActivityTest extends ShopTestBase {

    @Test
    public void opensTheNamedWebPageWithTheCookieUnderABackArrow() throws Exception {
        // Registering this device's own push id makes the login check pass, so no offline dialog
        // gets in the way.
        register(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        Bundle arguments = new Bundle();
        arguments.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, "https://api.shop.example/Message/Detail/5");
        SwitchUtils.switchToDetailFragmentActivity(Robolectric.setupActivity(Activity.class), DetailWebFragment.class.getName(), arguments);

        // The activity is built from the intent captured from SwitchUtils, so the fragment name
        // and arguments arrive exactly as they would in the app.
        DetailFragmentActivity activity = Robolectric.buildActivity(DetailFragmentActivity.class, nextStarted()).setup().get();
        assertEquals("https://api.shop.example/Message/Detail/5", loaded(fragment(activity, DetailWebFragment.class.getName())));
        assertTrue(CookieManager.getInstance().getCookie(ProjectConstants.Url.EK_TOP).contains("user=7"));
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        // The home-as-up flag is what shows the back arrow that the home click below uses.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginCheckThatAnswersAfterThePageWasLeftShowsNoDialog() throws Exception {
        // A different registered id makes the check fail, which would call for the offline dialog.
        register("another-device");
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        SwitchUtils.switchToDetailFragmentActivity(Robolectric.setupActivity(Activity.class), DetailWebFragment.class.getName(), new Bundle());
        // The server is held before the activity starts and released only after it is destroyed,
        // so the check's answer reaches a page that is already gone.
        server.hold();
        ActivityController<DetailFragmentActivity> detail = Robolectric.buildActivity(DetailFragmentActivity.class, nextStarted()).setup();
        awaitRequest("CheckRegistrationId");
        detail.get().finish();
        detail.pause().stop().destroy();

        server.release();
        awaitAnswer("CheckRegistrationId");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
