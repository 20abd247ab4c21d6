/*
 * Stand-in for ShareSDK's entry point (not served by any registry): there is no SDK to set up,
 * the share panel stand-in hands on to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
