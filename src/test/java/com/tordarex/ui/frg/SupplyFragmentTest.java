/*
 * Checks the supply-and-demand tab of the main screen: its drop-down bar filled from the demand
 * navigation answer, and how that answer is handled when the view is rebuilt or the answer is
 * empty, failed or late. It also checks the create menu for a user with DemandCreate. Every test
 * starts MainActivity with the answers written in setUpData, waits for the user info and the tab
 * icon, and taps the icon before reading the fragment's views.
 */
package com.tordarex.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.act.DetailFragmentActivity;
import com.tordarex.ui.act.MainActivity;
import com.tordarex.xiangyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class SupplyFragmentTest extends ShopTestBase {

    private MainActivity activity;
    private Fragment supply;

    @Before
    public void setUpData() throws Exception {
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        write("GetNav", "[{\"Name\":\"首页\",\"Url\":\"/Index\"},{\"Name\":\"供需\",\"Url\":\"/Demand/List\"}]");
        write("GetDemandNav", "[{\"Name\":\"供应\",\"Url\":\"/Demand/Supply\"},{\"Name\":\"求购\",\"Url\":\"/Demand/Buy\"}]");
        // DemandCreate gives the user the power that the create-menu test needs.
        write("GetUserInfo", "{\"Id\":7,\"Power\":{\"DemandCreate\":true}}");
    }

    private void openSupplyTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon is tapped only once the answer's user id 7 is stored and the icon is visible;
        // the fragment is looked up after its navigation answer arrives.
        await(() -> CurrentUser.getsInstance().getUserID() == 7 && activity.findViewById(R.id.imv_main_supply).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.imv_main_supply).performClick();
        awaitAnswer("GetDemandNav");
        supply = fragment(activity, SupplyFragment.class.getName());
    }

    private View view(int id) {
        return supply.getView().findViewById(id);
    }

    @Test
    public void theFirstEntryLoadsAndTheDropDownPicksAnother() {
        openSupplyTab();
        assertEquals(View.VISIBLE, view(R.id.lin_supply).getVisibility());
        assertEquals("供应", ((TextView) view(R.id.txv_supply)).getText().toString());
        // The first entry's name labels the bar, and its Url, appended to URL_HOST, is loaded at
        // once.
        assertEquals(ProjectConstants.Url.URL_HOST + "/Demand/Supply", loaded(supply));

        view(R.id.lin_supply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.lsv_category_level_1);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking a row made from the adapter closes the dialog and switches both the label and
        // the address to that entry.
        list.getAdapter().getView(1, null, list).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("求购", ((TextView) view(R.id.txv_supply)).getText().toString());
        assertEquals(ProjectConstants.Url.URL_HOST + "/Demand/Buy", loaded(supply));
    }

    @Test
    public void aRecreatedViewListsEachEntryOnce() {
        openSupplyTab();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and attaching destroys and rebuilds the fragment's view, which fetches the
        // navigation again; the request log is cleared in between so the wait below matches that
        // second answer.
        fm.beginTransaction().detach(supply).commit();
        fm.executePendingTransactions();
        server.requests().clear();
        fm.beginTransaction().attach(supply).commit();
        fm.executePendingTransactions();
        awaitAnswer("GetDemandNav");

        view(R.id.lin_supply).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsv_category_level_1);
        // There are still two entries after the second answer: the rebuilt view does not add to
        // the entries it had before.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anAnswerAfterTheScreenWasLeftIsDropped() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> CurrentUser.getsInstance().getUserID() == 7 && controller.get().findViewById(R.id.imv_main_supply).getVisibility() == View.VISIBLE);
        // The registration answer is awaited first so that it is not still pending when answers
        // are held.
        awaitAnswer("SetRegistrationId");
        server.hold();
        controller.get().findViewById(R.id.imv_main_supply).performClick();
        awaitRequest("GetDemandNav");
        // The screen is destroyed while GetDemandNav is held. The test has no assertion after
        // release: it checks only that the late answer can arrive after destroy without failing
        // the test.
        controller.pause().stop().destroy();

        server.release();
        awaitAnswer("GetDemandNav");
    }

    @Test
    public void anEmptyListOrAFailedRequestKeepsTheBarHidden() throws Exception {
        write("GetDemandNav", "[]");
        openSupplyTab();
        // An empty list hides the bar.
        assertEquals(View.GONE, view(R.id.lin_supply).getVisibility());

        data.getRoot().toPath().resolve("GetDemandNav.json").toFile().delete();
        server.requests().clear();
        openSupplyTab();
        // A failed request, after the canned file is deleted, also hides the bar, and clicking the
        // bar then opens no dialog.
        assertEquals(View.GONE, view(R.id.lin_supply).getVisibility());
        view(R.id.lin_supply).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aUserWhoMayCreateDemandsOpensTheCreatePage() {
        openSupplyTab();
        RoboMenu menu = new RoboMenu(activity);
        // Builds the options menu by hand so the fragment's items can be checked.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.action_create).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_create);
        Intent detail = nextStarted();
        assertEquals(DetailFragmentActivity.class.getName(), className(detail));
        // The create action opens the detail page on EK_SUPPLY_CREATE, passed in the fragment
        // arguments bundle.
        assertEquals(ProjectConstants.Url.EK_SUPPLY_CREATE, detail.getBundleExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_ARGUMENTS)
                .getString(ProjectConstants.BundleExtra.KEY_WEB_URL));
    }
}
