/*
 * Drives MainActivity against data files that each test writes: first and cached starts,
 * navigation and user-info failures with their logouts, tab switching and recreation, title bar
 * text, the cookie sync for each tab, and push registration checks with the offline dialog.
 * Answers arrive on worker threads and take effect through the main looper, which is why the tests
 * use await and awaitAnswer.
 */
package com.tordarex.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.frg.CustomerFragment;
import com.tordarex.ui.frg.DetailWebFragment;
import com.tordarex.ui.frg.PersonalFragment;
import com.tordarex.ui.frg.ProductFragment;
import com.tordarex.ui.frg.TopFragment;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ShopTestBase {

    /**
     * Five navigation entries in the same order as TABS; the customer and personal pages load
     * their Urls joined to URL_HOST, while the home page loads EK_TOP.
     */
    static final String NAV = "[{\"Name\":\"首页\",\"Url\":\"/Index\"},{\"Name\":\"产品\",\"Url\":\"/Product/List\"},"
            + "{\"Name\":\"供需\",\"Url\":\"/Demand/List\"},{\"Name\":\"客户\",\"Url\":\"/Customer/List\"},"
            + "{\"Name\":\"我的\",\"Url\":\"/Personal/Center\"}]";
    /**
     * Tab button ids in navigation order, from the home page to the personal page.
     */
    private static final int[] TABS = {R.id.imv_main_top, R.id.imv_main_product, R.id.imv_main_supply,
            R.id.imv_main_customer, R.id.imv_main_more};

    private String registrationId;

    @Before
    public void logIn() throws Exception {
        // The id this device reports; registering it makes CheckRegistrationId pass, while any
        // other id brings up the offline dialog.
        registrationId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        write("GetNav", NAV);
        // The Power flags turn on create power and the corp flag; supply power stays false because
        // this answer does not set it.
        write("GetUserInfo", "{\"Id\":7,\"Power\":{\"ProductCreate\":true,\"IsCorp\":true}}");
    }

    /** A first start: no cached navigation, so GetNav is asked. */
    private MainActivity firstStart() {
        // With no cached navigation, the home fragment appears only after the GetNav answer, hence
        // the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(activity, TopFragment.class.getName()) != null);
        return activity;
    }

    /**
     * A page counts as shown only if its fragment exists under its class-name tag and is not
     * hidden.
     */
    private static boolean shown(MainActivity activity, Class<?> page) {
        Fragment fragment = fragment(activity, page.getName());
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void aFirstStartShowsATabForEachEntryAndTheHomePage() {
        MainActivity activity = firstStart();
        for (int tab : TABS) {
            assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.imv_main_top).isSelected());
        assertFalse(activity.findViewById(R.id.imv_main_product).isSelected());
        // Both the loading and error views are gone once navigation has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.inc_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inc_error).getVisibility());
        assertEquals(ProjectConstants.Url.EK_TOP, loaded(fragment(activity, TopFragment.class.getName())));
        // The GetNav answer is cached word for word, which lets a second start skip the request.
        assertEquals(NAV, CurrentUser.getsInstance().obtainUserNavInfo());

        // User info answers separately, so the test waits for id 7 before reading the power flags.
        await(() -> CurrentUser.getsInstance().getUserID() == 7);
        assertTrue(CurrentUser.getsInstance().isUserCreatePower());
        assertTrue(CurrentUser.getsInstance().isCrop());
        assertFalse(CurrentUser.getsInstance().isUserSupplyPower());
    }

    @Test
    public void aNavigationThatArrivesInTheBackgroundShowsOnReturn() {
        // The server is held while the activity starts and goes to the background, and released
        // only after its state is saved, so navigation arrives while the activity is stopped.
        server.hold();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().saveInstanceState(new Bundle());

        server.release();
        awaitAnswer("GetNav");
        // On return the home page must be shown and loaded, even though the answer came while the
        // activity was stopped.
        MainActivity activity = controller.start().resume().get();
        assertTrue(shown(activity, TopFragment.class));
        assertEquals(ProjectConstants.Url.EK_TOP, loaded(fragment(activity, TopFragment.class.getName())));
    }

    @Test
    public void aSecondStartUsesTheCachedNavigationAndHidesMissingTabs() throws Exception {
        // This device's own id is registered so the push check shows no dialog during the test.
        register(registrationId);
        // Two cached entries: their tabs stay visible and the others, such as customer, are
        // hidden.
        CurrentUser.getsInstance().saveUserNavInfo("[{\"Name\":\"首页\",\"Url\":\"/Index\"},{\"Name\":\"产品\",\"Url\":\"/Product/List\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(shown(activity, TopFragment.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imv_main_product).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imv_main_customer).getVisibility());
        // Waiting for the user-info answer gives any GetNav request time to appear before the test
        // checks that there was none.
        awaitAnswer("GetUserInfo");
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("GetNav")));
    }

    /**
     * Shared by both navigation failures: the error view appears, the user is logged out, the
     * login page starts and this activity finishes; a tap on the error view then shows the loading
     * view and asks for GetNav again.
     */
    private void assertNavigationFailureLogsOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.inc_error).getVisibility() == View.VISIBLE);
        assertFalse(CurrentUser.getsInstance().isLogin());
        assertEquals(UserActivity.class.getName(), className(nextStarted()));
        assertTrue(activity.isFinishing());

        // Clearing the request log makes awaitAnswer below see only the retry's GetNav request.
        server.requests().clear();
        activity.findViewById(R.id.inc_error).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inc_loading).getVisibility());
        awaitAnswer("GetNav");
    }

    @Test
    public void anEmptyNavigationShowsTheErrorViewAndLogsOut() throws Exception {
        // An empty list counts as a failure, just like a failed request.
        write("GetNav", "[]");
        assertNavigationFailureLogsOut();
    }

    @Test
    public void aFailedNavigationRequestShowsTheErrorViewAndLogsOut() throws Exception {
        // Removing the written GetNav data is how this test makes the request fail.
        data.getRoot().toPath().resolve("GetNav.json").toFile().delete();
        assertNavigationFailureLogsOut();
    }

    @Test
    public void aRejectedUserInfoRequestLogsOutToTheLoginPage() throws Exception {
        // An empty cookie gets the user-info request rejected; navigation is cached, so only
        // GetUserInfo is asked.
        CurrentUser.getsInstance().saveUserCookiesInfo("");
        CurrentUser.getsInstance().saveUserNavInfo(NAV);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(activity::isFinishing);

        assertTrue(server.requests().stream().anyMatch(r -> r.contains("GetUserInfo")));
        assertEquals(UserActivity.class.getName(), className(nextStarted()));
        // The logout also empties the cached navigation.
        assertEquals("", CurrentUser.getsInstance().obtainUserNavInfo());
    }

    @Test
    public void aFailedUserInfoRequestOfflineClearsTheFlagsAndStays() throws Exception {
        register(registrationId);
        data.getRoot().toPath().resolve("GetUserInfo.json").toFile().delete();
        CurrentUser.getsInstance().saveUserNavInfo(NAV);
        // Cached admin info and create power are set first so the test can see the failure clear
        // them.
        CurrentUser.getsInstance().saveUserAdminInfo("{\"Power\":{\"ProductCreate\":true}}");
        CurrentUser.getsInstance().setUserCreatePower(true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what ProjectHelper.isNetworkConnected reads as no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAnswer("GetUserInfo");
        assertFalse(CurrentUser.getsInstance().isUserCreatePower());
        assertEquals("", CurrentUser.getsInstance().obtainUserAdminInfo());
        // When offline, the failure clears the cached flags but keeps the login and starts no
        // other page.
        assertTrue(CurrentUser.getsInstance().isLogin());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theTitleBarShowsThePageTitleUnlessItIsAnAddress() {
        MainActivity activity = firstStart();
        TextView title = (TextView) activity.getSupportActionBar().getCustomView();
        WebView home = (WebView) fragment(activity, TopFragment.class.getName()).getView().findViewById(R.id.web_view);

        // The client's onPageFinished is called directly, so the title update runs without a real
        // page load.
        home.loadDataWithBaseURL(null, "<title>首页</title>", "text/html", "UTF-8", "about:blank");
        shadowOf(home).getWebViewClient().onPageFinished(home, "about:blank");
        assertFalse(home.getTitle().startsWith("http"));
        assertEquals(home.getTitle(), title.getText().toString());

        home.loadUrl(ProjectConstants.Url.EK_TOP);
        // For the home address the title bar is expected to show nothing, not the address.
        shadowOf(home).getWebViewClient().onPageFinished(home, ProjectConstants.Url.EK_TOP);
        assertEquals("", title.getText().toString());
    }

    @Test
    public void aTabTapShowsItsPageAndKeepsTheOthers() {
        MainActivity activity = firstStart();
        Fragment home = fragment(activity, TopFragment.class.getName());
        activity.findViewById(R.id.imv_main_product).performClick();
        // Fragment transactions commit on the main looper, so it is run idle before the checks.
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(shown(activity, ProductFragment.class));
        assertTrue(home.isHidden());
        assertTrue(activity.findViewById(R.id.imv_main_product).isSelected());
        assertFalse(activity.findViewById(R.id.imv_main_top).isSelected());
        // The product page loads its navigation Url with a query string added.
        assertTrue(loaded(fragment(activity, ProductFragment.class.getName()))
                .startsWith(ProjectConstants.Url.URL_HOST + "/Product/List?"));

        activity.findViewById(R.id.imv_main_top).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Switching back reuses the very same home fragment instead of creating a new one.
        assertSame(home, fragment(activity, TopFragment.class.getName()));
        assertFalse(home.isHidden());
        assertTrue(fragment(activity, ProductFragment.class.getName()).isHidden());
    }

    @Test
    public void theChosenTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> fragment(controller.get(), TopFragment.class.getName()) != null);
        controller.get().findViewById(R.id.imv_main_supply).performClick();
        // The supply page asks for GetDemandNav, and that answer is awaited before the activity is
        // recreated.
        awaitAnswer("GetDemandNav");

        // After recreation the supply page, not the home page, is shown and its tab is selected,
        // so the chosen tab comes back from saved state.
        MainActivity recreated = controller.recreate().get();
        assertTrue(shown(recreated, com.tordarex.ui.frg.SupplyFragment.class));
        assertTrue(fragment(recreated, TopFragment.class.getName()).isHidden());
        assertTrue(recreated.findViewById(R.id.imv_main_supply).isSelected());
        assertFalse(recreated.findViewById(R.id.imv_main_top).isSelected());
    }

    @Test
    public void homeCustomerAndPersonalPagesLoadWithTheCookieSet() {
        MainActivity activity = firstStart();
        Object[][] tabs = {{R.id.imv_main_customer, CustomerFragment.class, ProjectConstants.Url.URL_HOST + "/Customer/List"},
                {R.id.imv_main_more, PersonalFragment.class, ProjectConstants.Url.URL_HOST + "/Personal/Center"}};
        // The first start has already synced the cookie for the home page.
        assertTrue(CookieManager.getInstance().getCookie(ProjectConstants.Url.EK_TOP).contains("sid=abc"));
        for (Object[] tab : tabs) {
            // Clearing the store before each tap shows that each page's load writes the cookie
            // again.
            CookieManager.getInstance().removeAllCookie();
            activity.findViewById((Integer) tab[0]).performClick();
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(tab[2], loaded(fragment(activity, ((Class<?>) tab[1]).getName())));
            assertTrue(CookieManager.getInstance().getCookie(ProjectConstants.Url.EK_TOP).contains("user=7"));
        }
    }

    @Test
    public void aFirstStartRegistersThePushIdAndThenChecksItOnEveryResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitAnswer("SetRegistrationId");
        // The registration is a POST that carries the JPush id and device=Android.
        assertTrue(server.requests().contains("POST /AppService/SetRegistrationId registrationId=" + registrationId + "&device=Android"));

        String check = "GET /AppService/CheckRegistrationId?registrationId=" + registrationId;
        // Each pause and resume must add one more CheckRegistrationId GET, awaited as counts of 1
        // and then 2.
        for (int resume = 1; resume <= 2; resume++) {
            controller.pause().resume();
            int times = resume;
            await(() -> server.requests().stream().filter(check::equals).count() == times);
        }
        // The ids match, so no offline dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aLoginOnAnotherDeviceShowsTheOfflineDialogWhoseExitLogsOut() throws Exception {
        // A different registered id makes the check fail and brings up the offline dialog.
        register("another-device");
        CurrentUser.getsInstance().saveUserNavInfo(NAV);
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled with back or a tap outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button is the exit: it logs out and opens the login page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CurrentUser.getsInstance().isLogin());
        assertEquals(UserActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void aLoginOnAnotherDeviceSeenOnADetailPageLeadsThroughTheMainScreenToLogin() throws Exception {
        // The same offline dialog on a detail page goes through MainActivity: its exit finishes
        // the detail page and starts MainActivity, which finds no login, starts the login page and
        // finishes.
        register("another-device");
        Bundle arguments = new Bundle();
        arguments.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, ProjectConstants.Url.EK_CREATE);
        SwitchUtils.switchToDetailFragmentActivity(Robolectric.setupActivity(android.app.Activity.class),
                DetailWebFragment.class.getName(), arguments);
        DetailFragmentActivity detail = Robolectric.buildActivity(DetailFragmentActivity.class, nextStarted()).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), className(main));
        assertTrue(detail.isFinishing());
        // The main screen must be built from the captured intent for its logout redirect to run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(UserActivity.class.getName(), className(nextStarted()));
        assertTrue(activity.isFinishing());
        assertFalse(CurrentUser.getsInstance().isLogin());
    }
}
