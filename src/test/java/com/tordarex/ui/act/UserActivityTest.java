/*
 * Checks the login screen, which holds two web views: the visible login page inside the frl_user
 * container and a second view that stays hidden. A link followed on the login page is handed to
 * the hidden view. When that view finishes a page whose cookie is set, the cookie is saved in
 * CurrentUser and the main screen replaces this one. Each test starts from a freshly set-up
 * activity.
 */
package com.tordarex.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.xiangyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserActivityTest extends ShopTestBase {

    private static final String AFTER_LOGIN = "https://api.shop.example/Pages/Index";

    private ActivityController<UserActivity> controller;
    private UserActivity activity;
    private WebView loginPage;
    private WebView hiddenView;

    @Before
    public void openLoginPage() {
        controller = Robolectric.buildActivity(UserActivity.class).setup();
        activity = controller.get();
        // The login page is looked up inside its container, while the lookup from the activity
        // root returns the other web view, the hidden one the tests below check.
        loginPage = (WebView) activity.findViewById(R.id.frl_user).findViewById(R.id.web_view);
        hiddenView = (WebView) activity.findViewById(R.id.web_view);
    }

    @Test
    public void showsTheLoginPageWithoutActionBar() {
        assertEquals(ProjectConstants.Url.EK_USER_LOGIN, shadowOf(loginPage).getLastLoadedUrl());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, hiddenView.getVisibility());
    }

    @Test
    public void aPageWithACookieAfterLoginStoresItAndOpensTheMainScreen() {
        // Returning true means the login page does not load the address itself; the address must
        // appear on the hidden view instead.
        assertTrue(shadowOf(loginPage).getWebViewClient().shouldOverrideUrlLoading(loginPage, AFTER_LOGIN));
        assertEquals(AFTER_LOGIN, shadowOf(hiddenView).getLastLoadedUrl());

        // The cookie is set in the shared CookieManager for the exact address the hidden view then
        // reports as finished.
        CookieManager.getInstance().setCookie(AFTER_LOGIN, "sid=abc");
        shadowOf(hiddenView).getWebViewClient().onPageFinished(hiddenView, AFTER_LOGIN);
        assertEquals("sid=abc", CurrentUser.getsInstance().obtainUserCookiesInfo());
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithoutCookieChangesNothing() {
        shadowOf(loginPage).getWebViewClient().shouldOverrideUrlLoading(loginPage, AFTER_LOGIN);
        // The same steps with no cookie for the address: nothing is saved, started or finished.
        shadowOf(hiddenView).getWebViewClient().onPageFinished(hiddenView, AFTER_LOGIN);
        assertFalse(CurrentUser.getsInstance().isLogin());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesThePage() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedActivityKeepsOneLoginPageThatBackCloses() {
        // Recreation restores the fragment, and the counts show it is not added a second time;
        // back with that single back-stack entry still closes the activity. Null entries are
        // filtered out because the fragment list can hold them.
        activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
