/*
 * Turns a Bitmap into text: lossless PNG into an in-memory buffer, then Base64 with default flags,
 * which wrap lines.
 */
package com.calriren.tools;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Hello {
	/**
	 * The picture as PNG bytes in Base64, the form the upload service takes.
	 */
	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}
}
