/*
 * Opens the ShareSDK one-key share panel with a title, text, image URL and link, and does nothing
 * when the context is null.
 */
package com.tordarex.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tordarex.xiangyi.R;

public class ShareUtils {
	public static void showSharePannel(Context context, String title,
			String content, String shareUrl, String iconUrl) {
		if (null != context) {
			// The SDK is initialised again on every call, before the share object is built.
			ShareSDK.initSDK(context);
			// The same shareUrl fills the title link, content link and site address, and content
			// fills both the text and the comment.
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle(title);
			// titleUrl是标题的网络链接
			oks.setTitleUrl(shareUrl);
			// text是分享文本
			oks.setText(content);
			// imageUrl是图片的网络路径
			oks.setImageUrl(iconUrl);
			// url是分享内容的链接
			oks.setUrl(shareUrl);
			// 评论文本
			oks.setComment(content);
			// site是分享此内容的网站名称
			oks.setSite(context.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(shareUrl);
			// 启动分享GUI
			oks.show(context);
		}
	}
}
