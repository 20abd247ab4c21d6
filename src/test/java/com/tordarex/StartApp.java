package com.tordarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.tordarex.ui.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;

import shop.ShopServer;

/**
 * The start (mvn -q test-compile exec:exec): does the host's part and no more. It starts the shop
 * server stand-in on stubs/data, points the HTTP stand-in at it, launches the launcher activity
 * under Robolectric, lets the splash time pass and prints which page opened and what it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer(Paths.get("stubs/data"));
        System.setProperty("xutils.server", server.origin());
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            System.out.println("Started " + splash.get().getLocalClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Class<? extends Activity> next = Class.forName(
                    shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
            Activity page = Robolectric.buildActivity(next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = page.findViewById(com.tordarex.xiangyi.R.id.frl_user).findViewById(com.tordarex.xiangyi.R.id.web_view);
            System.out.println("Opened " + page.getLocalClassName() + ", loading " + shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
