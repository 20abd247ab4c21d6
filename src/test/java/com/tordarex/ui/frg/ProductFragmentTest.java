/*
 * Exercises the product list page's filter rows (category, tags, supplier, status and search word)
 * and its create menu, opened either as a tab of the main screen or on a detail page. Canned
 * answers for navigation, categories, tags, statuses and suppliers are written before each test.
 * Helpers tap rows, read the names in dialog lists, and compare the last loaded address with one
 * built by search from EK_PRODUCT_SEARCH, so each filter shows up as one argument of that address.
 * Dialogs are found through Robolectric's latest-dialog record.
 */
package com.tordarex.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.act.DetailFragmentActivity;
import com.tordarex.ui.act.MainActivity;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class ProductFragmentTest extends ShopTestBase {

    private static final String PRODUCTS = ProjectConstants.Url.URL_HOST + "/Product/List";
    /**
     * Two top-level categories: the first has two children, the first of which shares the parent's
     * id 1 while the second has id 11; the second category has no children.
     */
    private static final String CATEGORIES = "[{\"id\":1,\"text\":\"木材\",\"hasChildren\":true,\"childs\":["
            + "{\"id\":1,\"text\":\"全部\"},{\"id\":11,\"text\":\"原木\"}]},{\"id\":2,\"text\":\"石材\"}]";
    /**
     * Three tag groups belong to category 1, and group 30 has no tags of its own; group 40 belongs
     * to category 2 and must not be listed for category 1.
     */
    private static final String TAGS = "[{\"CategoryId\":1,\"No\":\"10\",\"Name\":\"产地\",\"Tags\":["
            + "{\"No\":\"101\",\"Name\":\"国产\",\"TypeNo\":10},{\"No\":\"102\",\"Name\":\"进口\",\"TypeNo\":10}]},"
            + "{\"CategoryId\":1,\"No\":\"20\",\"Name\":\"等级\",\"Tags\":[{\"No\":\"201\",\"Name\":\"一级\",\"TypeNo\":20}]},"
            + "{\"CategoryId\":1,\"No\":\"30\",\"Name\":\"现货\"},{\"CategoryId\":2,\"No\":\"40\",\"Name\":\"颜色\"}]";

    private FragmentActivity activity;
    private Fragment product;

    @Before
    public void setUpData() throws Exception {
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        write("GetNav", "[{\"Name\":\"首页\",\"Url\":\"/Index\"},{\"Name\":\"产品\",\"Url\":\"/Product/List\"}]");
        write("GetTenantCategory", CATEGORIES);
        write("GetTag", TAGS);
        write("GetProductStatus", "[{\"Name\":\"全部\",\"Value\":\"\"},{\"Name\":\"上架\",\"Value\":\"1\"}]");
        write("GetMyCorp", "[{\"Id\":3,\"Name\":\"甲\"},{\"Id\":4,\"Name\":\"乙\"}]");
    }

    /** Starts the main screen as a user with these powers and taps the product tab. */
    private void openProductTab(String power) throws Exception {
        // Empty power braces give a user with no powers; callers pass one key such as IsCorp.
        write("GetUserInfo", "{\"Id\":7,\"Power\":{" + power + "}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the answer's user id 7 is stored and the product icon is visible, and only
        // then taps the icon.
        await(() -> CurrentUser.getsInstance().getUserID() == 7 && main.findViewById(R.id.imv_main_product).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.imv_main_product).performClick();
        activity = main;
        // The tap triggers the category request, and the fragment is looked up only after that
        // answer arrives.
        awaitAnswer("GetTenantCategory");
        product = fragment(activity, ProductFragment.class.getName());
    }

    private static String search(String category, String tags, String corp, String word, String status) {
        // Argument order is category, tags, supplier, word, status; for example, search("11",
        // "101,201", "", "", "") is the list filtered to category 11 with tags 101 and 201.
        return PRODUCTS + String.format(ProjectConstants.Url.EK_PRODUCT_SEARCH, category, tags, corp, word, status);
    }

    private View view(int id) {
        return product.getView().findViewById(id);
    }

    private String label(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a row of the product page and returns the dialog it opens (or the last one, if none). */
    private Dialog tapRow(int row) {
        Dialog before = ShadowDialog.getLatestDialog();
        view(row).performClick();
        // Waits up to 500 ms for a new dialog that is showing; if none comes, the latest dialog is
        // returned unchanged, which is null when no dialog was opened in the test.
        long end = System.currentTimeMillis() + 500;
        await(() -> (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing())
                || System.currentTimeMillis() > end);
        return ShadowDialog.getLatestDialog();
    }

    private static ListView list(Dialog dialog, int level) {
        return (ListView) dialog.findViewById(level == 1 ? R.id.lsv_category_level_1 : R.id.lsv_category_level_2);
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are made from the adapter with no convert view instead of being read from the
            // list's children, so no layout pass is needed; the names are joined with single
            // spaces.
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txv_product_category_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static void tap(Dialog dialog, int level, int position) {
        ListView list = list(dialog, level);
        // Clicking a row made apart from the ListView reaches only a listener the adapter sets on
        // the row view itself, and these tests rely on that.
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void searchLoadsTheTypedWordInItsPlace() throws Exception {
        openProductTab("");
        ((TextView) view(R.id.edt_product_search)).setText(" 松木 ");
        // The search tap trims the spaces typed above, and the word enters the address
        // percent-encoded as UTF-8.
        view(R.id.txv_product_search).performClick();
        assertEquals(search("", "", "", "%E6%9D%BE%E6%9C%A8", ""), loaded(product));
    }

    @Test
    public void aCategoryPickSetsTheCategoryAndReloads() throws Exception {
        openProductTab("");
        Dialog dialog = tapRow(R.id.lin_product_category);
        assertTrue(dialog.isShowing());
        assertEquals("木材 石材", names(list(dialog, 1)));

        // Tapping a category that has children fills the second list with them instead of closing
        // the dialog.
        tap(dialog, 1, 0);
        assertEquals("全部 原木", names(list(dialog, 2)));
        tap(dialog, 2, 1);
        assertFalse(dialog.isShowing());
        assertEquals("原木", label(R.id.txv_product_category));
        assertEquals(search("11", "", "", "", ""), loaded(product));

        dialog = tapRow(R.id.lin_product_category);
        tap(dialog, 1, 0);
        // The first child carries the parent's id 1, and picking it labels the row with the
        // parent's name rather than the child's.
        tap(dialog, 2, 0);
        assertEquals("木材", label(R.id.txv_product_category));
        assertEquals(search("1", "", "", "", ""), loaded(product));

        dialog = tapRow(R.id.lin_product_category);
        // A category with no children applies at once and closes the dialog.
        tap(dialog, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(search("2", "", "", "", ""), loaded(product));
    }

    @Test
    public void anEmptyOrFailedCategoryAnswerOpensNothing() throws Exception {
        write("GetTenantCategory", "[]");
        openProductTab("");
        // An empty list opens no dialog; after the canned file is deleted, the request fails and
        // again no dialog opens.
        assertEquals(null, tapRow(R.id.lin_product_category));

        data.getRoot().toPath().resolve("GetTenantCategory.json").toFile().delete();
        // Clears the request log so it holds only the second open's requests.
        server.requests().clear();
        openProductTab("");
        assertEquals(null, tapRow(R.id.lin_product_category));
    }

    @Test
    public void chosenTagsOfTheCategoryApplyOnSure() throws Exception {
        openProductTab("");
        Dialog dialog = tapRow(R.id.lin_product_category);
        tap(dialog, 1, 0);
        tap(dialog, 2, 1);

        dialog = tapRow(R.id.lin_product_tags);
        // The tag request carries category 1, the parent of the chosen 11.
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("GetTag?CategoryId=1")));
        assertEquals("产地 等级 现货", names(list(dialog, 1)));
        assertEquals("国产 进口", names(list(dialog, 2)));
        // Picking 102 and then 101 in the same group leaves only 101, so each group holds at most
        // one chosen tag.
        tap(dialog, 2, 1);
        tap(dialog, 2, 0);
        // Switching to the second group shows its single tag, while the choice made in the first
        // group stays.
        tap(dialog, 1, 1);
        assertEquals("一级", names(list(dialog, 2)));
        tap(dialog, 2, 0);
        dialog.findViewById(R.id.txv_sure).performClick();
        assertFalse(dialog.isShowing());
        // Sure applies both groups' tags joined by a comma, and category 11 is kept.
        assertEquals(search("11", "101,201", "", "", ""), loaded(product));
    }

    @Test
    public void aTagWithoutChildrenTogglesAcrossOpeningsAndResetClearsAll() throws Exception {
        openProductTab("");
        Dialog dialog = tapRow(R.id.lin_product_category);
        tap(dialog, 1, 0);
        tap(dialog, 2, 1);

        dialog = tapRow(R.id.lin_product_tags);
        tap(dialog, 2, 0);
        // Group 30 has no tags, so tapping it in the first list chooses the group itself, giving
        // 101,30.
        tap(dialog, 1, 2);
        dialog.findViewById(R.id.txv_sure).performClick();
        assertEquals(search("11", "101,30", "", "", ""), loaded(product));

        dialog = tapRow(R.id.lin_product_tags);
        // Choices are kept when the dialog reopens, so tapping group 30 again removes it.
        tap(dialog, 1, 2);
        dialog.findViewById(R.id.txv_sure).performClick();
        assertEquals(search("11", "101", "", "", ""), loaded(product));

        dialog = tapRow(R.id.lin_product_tags);
        ((TextView) view(R.id.txv_product_tags)).setText("产地");
        // The label was changed by hand just above, so this check shows that reset rewrites it to
        // its default.
        dialog.findViewById(R.id.txv_reset).performClick();
        assertEquals("更多", label(R.id.txv_product_tags));
        dialog.findViewById(R.id.txv_sure).performClick();
        // Reset clears every chosen tag, including 101, while the category stays 11.
        assertEquals(search("11", "", "", "", ""), loaded(product));
    }

    @Test
    public void withNoCategoryTheTagsShowTheEmptyView() throws Exception {
        openProductTab("");
        Dialog dialog = tapRow(R.id.lin_product_tags);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_category_empty).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_category_content).getVisibility());
        // Without a chosen category, the dialog shows its empty view and no tag request is sent.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("GetTag")));
    }

    /** Opens the product page on a detail page; with statusOnly, without category and tags but with statuses. */
    private ActivityController<DetailFragmentActivity> openOnADetailPage(boolean statusOnly) throws Exception {
        register(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
        Bundle arguments = new Bundle();
        arguments.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, PRODUCTS);
        if (statusOnly) {
            arguments.putBoolean(ProjectConstants.BundleExtra.KEY_IS_SHOW_CATEGORY_AND_TAGS, false);
            arguments.putString(ProjectConstants.BundleExtra.KEY_STATUS_URL, ProjectConstants.Url.API_PRODUCT_STATUS);
        }
        // The detail activity is launched from a plain activity, and the intent that launch starts
        // is taken back to build DetailFragmentActivity with the same fragment name and arguments.
        SwitchUtils.switchToDetailFragmentActivity(Robolectric.setupActivity(Activity.class), ProductFragment.class.getName(), arguments);
        ActivityController<DetailFragmentActivity> controller = Robolectric.buildActivity(DetailFragmentActivity.class, nextStarted()).setup();
        activity = controller.get();
        product = fragment(activity, ProductFragment.class.getName());
        // Waits for the CheckRegistrationId answer so that request has completed before the test
        // taps anything.
        awaitAnswer("CheckRegistrationId");
        // Returned so a test can drive the activity's lifecycle itself.
        return controller;
    }

    @Test
    public void aPageWithoutCategoryAndTagsFiltersByStatus() throws Exception {
        openOnADetailPage(true);
        assertEquals(View.VISIBLE, view(R.id.lin_product_state).getVisibility());
        for (int row : new int[] {R.id.lin_product_category, R.id.lin_product_tags, R.id.lin_product_crop}) {
            // With category and tags turned off, those rows are gone, and the supplier row is gone
            // too since the singleton was not marked as a corp user here.
            assertEquals(View.GONE, view(row).getVisibility());
        }
        Dialog dialog = tapRow(R.id.lin_product_state);
        assertEquals("全部 上架", names(list(dialog, 1)));
        tap(dialog, 1, 1);
        assertFalse(dialog.isShowing());
        // The chosen status's name labels the row, and its Value fills the status argument.
        assertEquals("上架", label(R.id.txv_product_status));
        assertEquals(search("", "", "", "", "1"), loaded(product));

        dialog = tapRow(R.id.lin_product_state);
        tap(dialog, 1, 0);
        // Choosing the entry whose Value is empty restores the row's placeholder label instead of
        // that entry's name, and drops the status from the address.
        assertEquals("状态", label(R.id.txv_product_status));
        assertEquals(search("", "", "", "", ""), loaded(product));
    }

    @Test
    public void aCorpUserFiltersBySupplier() throws Exception {
        openProductTab("\"IsCorp\":true");
        assertEquals(View.VISIBLE, view(R.id.lin_product_crop).getVisibility());
        Dialog dialog = tapRow(R.id.lin_product_crop);
        assertEquals("甲 乙", names(list(dialog, 1)));
        tap(dialog, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("乙", label(R.id.txv_product_crop));
        // The supplier's Id, not its position, fills the supplier argument: the second entry gives
        // 4.
        assertEquals(search("", "", "4", "", ""), loaded(product));
    }

    @Test
    public void aCorpUserFiltersBySupplierOnAPageOpenedWithoutAStatusAddress() throws Exception {
        // Neither setUpData nor openOnADetailPage writes a user info answer, so the corp flag is
        // set on the singleton directly.
        CurrentUser.getsInstance().setIsCrop(true);
        openOnADetailPage(false);
        assertEquals("甲 乙", names(list(tapRow(R.id.lin_product_crop), 1)));
    }

    @Test
    public void aListThatAnswersAfterThePageWasLeftOpensNothing() throws Exception {
        ActivityController<DetailFragmentActivity> controller = openOnADetailPage(true);
        // Answers are held so the status request stays pending while the activity is finished and
        // destroyed; after release, the answer lands on a page that is gone, and no dialog may
        // appear.
        server.hold();
        view(R.id.lin_product_state).performClick();
        awaitRequest("GetProductStatus");
        activity.finish();
        controller.pause().stop().destroy();

        server.release();
        awaitAnswer("GetProductStatus");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aUserWhoIsNotACorpUserHasNoSupplierRow() throws Exception {
        openProductTab("\"IsCorp\":false");
        assertEquals(View.GONE, view(R.id.lin_product_crop).getVisibility());
    }

    private Menu optionsMenu() {
        RoboMenu menu = new RoboMenu(activity);
        // Calls the panel-menu hook directly so the fragment's items are added to a fresh menu
        // that can be checked without a toolbar.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void aUserWhoMayCreateProductsOpensTheCreatePage() throws Exception {
        openProductTab("\"ProductCreate\":true");
        assertTrue(optionsMenu().findItem(R.id.action_create).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_create);
        android.content.Intent detail = nextStarted();
        assertEquals(DetailFragmentActivity.class.getName(), className(detail));
        assertEquals(DetailWebFragment.class.getName(), detail.getStringExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_NAME));
        // The create action opens the web detail page on EK_CREATE, passed in the fragment
        // arguments bundle.
        assertEquals(ProjectConstants.Url.EK_CREATE, detail.getBundleExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_ARGUMENTS)
                .getString(ProjectConstants.BundleExtra.KEY_WEB_URL));
    }

    @Test
    public void aUserWhoMayNotCreateProductsHasAnEmptyMenu() throws Exception {
        openProductTab("\"ProductCreate\":false");
        // Without the power, the create item is not added at all rather than hidden, so the menu
        // is empty.
        assertEquals(0, optionsMenu().size());
    }
}
