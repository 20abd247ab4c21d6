/*
 * Stand-in for ShareSDK's one-key share panel (not served by any registry): show hands the title,
 * text, link and image link on to Android's own share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class OnekeyShare {

    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImageUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The title link, comment, site and site link setters and the SSO switch keep nothing here,
     * while ShareSDK's panel passes these values on to the share platforms.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(mUrl) ? mText : mText + "\n" + mUrl);
        if (!TextUtils.isEmpty(mImageUrl)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(mImageUrl));
        }
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
