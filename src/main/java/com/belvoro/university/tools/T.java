/*
 * Two small helpers: a short toast, and a URL trimmer that cuts a string at the next "http" found
 * from index 10 on.
 */
package com.belvoro.university.tools;

import android.content.Context;
import android.widget.Toast;

public class T {
	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static String filterUrl(String url) {
		if (url != null && url.contains("http")) {
			int http = url.indexOf("http", 10);
			if (http > 0) {
				url = url.substring(0, http);
			}
		}
		return url;
	}
}
