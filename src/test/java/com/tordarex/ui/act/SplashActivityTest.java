/*
 * Drives the splash screen under Robolectric in its logged-out and logged-in paths and checks what
 * it leaves in the CurrentUser singleton. Canned server answers are written by name before the
 * activity starts. The main looper is advanced by hand to cross the splash delay. The singleton's
 * saved state is set up or reset before each scenario so the screen reads what the test prepared.
 */
package com.tordarex.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordarex.ShopTestBase;
import com.tordarex.data.CurrentUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

public class SplashActivityTest extends ShopTestBase {

    private static final String USER_INFO = "{\"Id\":7,\"Power\":{\"ProductCreate\":true,\"TenantModify\":true,"
            + "\"DemandCreate\":true,\"CorpUserCreate\":true,\"IsCorp\":true}}";

    @Test
    public void loggedOutOpensTheLoginPageAfterTheSplashTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        // Back during the splash is ignored: the activity must not finish before the delay has
        // run.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Idling 2400 ms starts nothing, and another 100 ms starts the login screen, so the delay
        // ends after 2400 ms and by 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(UserActivity.class.getName(), className(nextStarted()));
        assertTrue(splash.isFinishing());
        // With no cookie saved, the splash sends no request at all.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void loggedInStoresTheUserInfoAndOpensTheMainScreen() throws Exception {
        write("GetUserInfo", USER_INFO);
        // Saving a cookie first is what makes the splash fetch the user info; the await polls
        // until the answer's Id of 7 is stored.
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> CurrentUser.getsInstance().getUserID() == 7);

        CurrentUser user = CurrentUser.getsInstance();
        // Each of the five Power keys set to true in USER_INFO turns on one flag, and the raw JSON
        // is kept unchanged.
        assertTrue(user.isUserCreatePower() && user.isUserShopEdit() && user.isUserSupplyPower()
                && user.isCreateUer() && user.isCrop());
        assertEquals(USER_INFO, user.obtainUserAdminInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void aFailedUserInfoRequestClearsTheFlags() throws Exception {
        CurrentUser user = CurrentUser.getsInstance();
        user.saveUserCookiesInfo(COOKIE);
        user.saveUserAdminInfo(USER_INFO);
        user.setUserID(7);
        user.setIsCrop(true);
        user.setUserCreatePower(true);
        // No GetUserInfo answer is written in this test, so the request fails, and the id, flags
        // and admin info preset above must come back as 0, false and an empty string.
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitAnswer("GetUserInfo");

        assertEquals(0, user.getUserID());
        assertFalse(user.isCrop() || user.isUserCreatePower());
        assertEquals("", user.obtainUserAdminInfo());
    }

    @Test
    public void flagsCachedByAnEarlierRunAreReadBackOnFirstUse() throws Exception {
        CurrentUser.getsInstance().saveUserAdminInfo("{\"Power\":{\"ProductCreate\":true,\"IsCorp\":true}}");
        // Clearing the private singleton field forces the next getsInstance to build a new object,
        // which must read the flags back from the admin info saved above; only ProductCreate and
        // IsCorp are present there, so supply power stays false.
        Field instance = CurrentUser.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        CurrentUser user = CurrentUser.getsInstance();
        assertTrue(user.isUserCreatePower());
        assertTrue(user.isCrop());
        assertFalse(user.isUserSupplyPower());
    }
}
