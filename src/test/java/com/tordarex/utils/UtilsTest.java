/*
 * Robolectric tests for the share panel helper, checked through the chooser intent the activity
 * starts, and the bitmap-to-Base64 helper, checked by decoding its output.
 */
package com.tordarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void theSharePanelGetsTitleTextLinkAndImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.showSharePannel(activity, "好货", "看看这个", "https://api.shop.example/p/1", "https://api.shop.example/p/1.jpg");

        // The helper starts a chooser, not the send intent itself, so the send intent is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好货", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Text and link arrive as one extra, joined by a newline.
        assertEquals("看看这个\nhttps://api.shop.example/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("https://api.shop.example/p/1.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aBitmapBecomesBase64OfItsJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        byte[] jpeg = Base64.decode(BitmapUtils.bitmap2StrByBase64(bitmap), Base64.DEFAULT);

        // Compressing the same bitmap as JPEG at quality 80 gives the expected bytes, so the test
        // passes only if the helper uses that format and quality.
        ByteArrayOutputStream quality80 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, quality80);
        assertArrayEquals(quality80.toByteArray(), jpeg);
        // Decoding also checks that the bytes form a real image 8 pixels wide.
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // A null bitmap gives an empty string, not an exception.
        assertEquals("", BitmapUtils.bitmap2StrByBase64(null));
    }
}
