/*
 * Encodes a bitmap as Base64 text of its JPEG bytes; a null bitmap gives an empty string.
 */
package com.tordarex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	public static String bitmap2StrByBase64(Bitmap bit) {
		String retStr = "";
		if (null == bit) {
			return retStr;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 80 makes the encoding lossy.
		bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);// 参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		retStr = Base64.encodeToString(bytes, Base64.DEFAULT);
		return retStr;
	}
}
