/*
 * Stand-in for Umeng's update agent (not served by any registry): there is no update server, so
 * every check answers "no update" to the listener, on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status a check reports when no update is found. */
    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener != null) {
                sListener.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }
}
