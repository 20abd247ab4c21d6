package com.tordarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.tordarex.data.CurrentUser;
import com.tordarex.xiangyi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/** Runs each test against its own shop server stand-in, with data that the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static final String COOKIE = "sid=abc; user=7";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(data.getRoot().toPath());
        System.setProperty("xutils.server", server.origin());
        // CurrentUser is a process-wide singleton: each test starts as a new run of the app.
        Field instance = CurrentUser.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // Lets the answers still on their way land in this test, not in the next one.
        long end = System.currentTimeMillis() + 200;
        await(() -> System.currentTimeMillis() > end);
        server.stop();
    }

    protected void write(String endpoint, String json) throws Exception {
        Files.write(data.getRoot().toPath().resolve(endpoint + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Records a registration ID for the account, as a device's SetRegistrationId does. */
    protected void register(String registrationId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.origin() + "/AppService/SetRegistrationId").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", COOKIE);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("registrationId=" + registrationId).getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
    }

    /** Runs the main thread's work until the condition holds (answers arrive from worker threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has seen a request naming the endpoint. */
    protected void awaitRequest(String endpoint) {
        await(() -> server.requests().stream().anyMatch(r -> r.contains(endpoint)));
    }

    /** Waits until the server has seen a request naming the endpoint, then lets its answer land. */
    protected void awaitAnswer(String endpoint) {
        awaitRequest(endpoint);
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String loaded(Fragment fragment) {
        WebView webView = (WebView) fragment.getView().findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
