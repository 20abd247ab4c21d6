/*
 * Checks what a tapped JPush notification opens: each test broadcasts the notification-opened
 * action with a JSON extra, follows the MainActivity that starts, and reads the web address handed
 * on to DetailFragmentActivity.
 */
package com.tordarex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.ShopTestBase;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.ui.act.DetailFragmentActivity;
import com.tordarex.ui.act.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushReceiverTest extends ShopTestBase {

    /**
     * Each test starts logged in, with navigation and user info data written, so MainActivity can
     * start normally.
     */
    @Before
    public void logIn() throws Exception {
        CurrentUser.getsInstance().saveUserCookiesInfo(COOKIE);
        write("GetNav", "[{\"Name\":\"首页\",\"Url\":\"/Index\"}]");
        write("GetUserInfo", "{\"Id\":7}");
    }

    private static Intent tap(String extra) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Limiting the broadcast to the app's package makes sure the app's own receiver gets it.
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // The receiver runs on the main looper, so it is run idle before the next started activity
        // is read; the result is null if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** Taps a push with this DetailUrl and returns the detail page's address. */
    private static String detailUrlOpenedFor(String detailUrl) {
        // The push does not open the detail page directly: MainActivity starts first, and once it
        // is set up with that intent it starts the detail page.
        Intent main = tap("{\"Id\":\"9\",\"msg_title\":\"订单\",\"DetailUrl\":\"" + detailUrl + "\"}");
        assertEquals(MainActivity.class.getName(), className(main));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent detail = nextStarted();
        assertEquals(DetailFragmentActivity.class.getName(), className(detail));
        Bundle arguments = detail.getBundleExtra(ProjectConstants.BundleExtra.KEY_FRAGMENT_ARGUMENTS);
        return arguments.getString(ProjectConstants.BundleExtra.KEY_WEB_URL);
    }

    @Test
    public void aRelativeDetailUrlIsJoinedToTheHost() {
        assertEquals(ProjectConstants.Url.URL_HOST + "/Order/Detail/9", detailUrlOpenedFor("/Order/Detail/9"));
    }

    @Test
    public void anAbsoluteHttpsDetailUrlOpensAsItIs() {
        assertEquals("https://m.example.org/news/9", detailUrlOpenedFor("https://m.example.org/news/9"));
    }

    @Test
    public void anExtraThatIsNotJsonOpensNothing() {
        // A non-JSON extra starts no activity at all.
        assertNull(tap("not json"));
    }
}
