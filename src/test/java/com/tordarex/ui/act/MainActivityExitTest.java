/*
 * Checks the double-back exit of the main screen: the first back only shows a toast, and a second
 * back within two seconds kills the process.
 */
package com.tordarex.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.tordarex.ShopTestBase;
import com.tordarex.data.CurrentUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityExitTest extends ShopTestBase {

    @Test
    public void aSecondBackWithinTwoSecondsEndsTheApp() {
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        // Cached navigation lets MainActivity build its tabs without waiting for a GetNav answer.
        CurrentUser.getsInstance().saveUserNavInfo("[{\"Name\":\"首页\",\"Url\":\"/Index\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Called right away, so well inside the two-second window.
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
