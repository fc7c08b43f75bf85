/*
 * Process-wide static fields shared by the library: screen size, storage path, preference store,
 * input method manager and the xUtils bitmap and HTTP helpers. Most are assigned in
 * MyApplication.onCreate and stay zero or null until it runs.
 */
package belvoro.com.sanmiaolibrary.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lib中的静态变量
 */
public class Lib_StaticClass {
	
	public static boolean isSDCard;
	/**
	 * External storage root when mounted, otherwise the device data directory.
	 */
	public static String sdDir;
	public static List<Activity> lib_list_activity=new ArrayList<Activity>();
	/**通知编号*/
	public static int n_id=2;
	public static int screenWidth;//屏幕宽度
	public static int screenHeight;//屏幕高度
	public static BitmapUtils bitmapUtils;//图片加载
	public static InputMethodManager manager;
	public static SharedPreferences preferences;//永久化存储
	public static HttpUtils httpUtils;//网络请求
	
}
