/*
 * Static helpers shared across the app: BitmapUtils and HttpUtils are created on first request and
 * kept in Lib_StaticClass fields, so every caller reuses one instance of each. There are also two
 * regex input checks, date formatting and one tracked progress dialog. The two cache setters act
 * on those shared instances, so the matching getter must have run first.
 */
package belvoro.com.sanmiaolibrary.tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lib中的工具方法
 */
public class Library_T {

	/**
	 * The one tracked dialog. showMyDialog closes any earlier dialog before replacing it, so at
	 * most one is referenced here.
	 */
	private static ProgressDialog myDialog;

	/** 图片加载工具，第一次调用时创建 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (Lib_StaticClass.bitmapUtils == null) {
			// Built on the application context so the shared instance does not keep the calling
			// activity.
			Lib_StaticClass.bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return Lib_StaticClass.bitmapUtils;
	}

	public static void setBitmapUtilsCache(boolean enabled) {
		// Reads the field directly, so getBitmapUtils must have been called before this.
		Lib_StaticClass.bitmapUtils.configMemoryCacheEnabled(enabled);
	}

	/** 网络请求工具，第一次调用时创建 */
	public static HttpUtils getHttpUtils() {
		if (Lib_StaticClass.httpUtils == null) {
			Lib_StaticClass.httpUtils = new HttpUtils();
		}
		return Lib_StaticClass.httpUtils;
	}

	public static void setHttpUtilsCacheTime(long time) {
		Lib_StaticClass.httpUtils.configCurrentHttpCacheExpiry(time);
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		// The whole string must be a 1, then a digit from 3 to 9, then nine more digits, eleven in
		// all; a number whose second digit is 2 fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 字母或汉字 */
	public static boolean isCharacterOrHanzi(String ch) {
		// The trailing + means the empty string fails, and one character outside ASCII letters and
		// U+4E00 to U+9FA5 rejects the whole string.
		return ch != null && ch.matches("[a-zA-Z\\u4e00-\\u9fa5]+");
	}

	public static String getDateStr(long time, String format) {
		// time is in epoch milliseconds, and a new formatter is built on each call.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	public static void showMyDialog(Context context, String msg) {
		disMyDialog();
		// Indeterminate and not cancelable, so the user cannot close it and disMyDialog must be
		// called.
		myDialog = ProgressDialog.show(context, "", msg, true, false);
	}

	public static void disMyDialog() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		myDialog = null;
	}
}
