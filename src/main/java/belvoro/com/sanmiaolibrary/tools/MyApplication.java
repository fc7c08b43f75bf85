/*
 * Application subclass whose onCreate fills Lib_StaticClass once per process, before any activity
 * starts. It opens the private preferences file, records the default display's pixel size, sets up
 * image and network helpers through Library_T, picks a storage root and fetches the input method
 * service.
 */
package belvoro.com.sanmiaolibrary.tools;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Lib_StaticClass.preferences=getSharedPreferences("U_APP", Context.MODE_PRIVATE);
		// 初始化屏幕宽高
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes reflect the orientation at launch and are not refreshed here on rotation.
		wm.getDefaultDisplay().getMetrics(dm);
		Lib_StaticClass.screenWidth = dm.widthPixels;
		Lib_StaticClass.screenHeight = dm.heightPixels;
		
		// 图片工具实例化
		Library_T.getBitmapUtils(this);
		// 图片缓存
		Library_T.setBitmapUtilsCache(true);
		// 网络请求
		Library_T.getHttpUtils();
		// 缓存时间设置
		Library_T.setHttpUtilsCacheTime(0);
		//判断是否存储卡
		Lib_StaticClass.isSDCard=android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		//放到全局内存空间
		if (Lib_StaticClass.isSDCard) {
			Lib_StaticClass.sdDir = Environment.getExternalStorageDirectory().toString();
		} else {
			// Without mounted external storage, this fallback means sdDir is not left null.
			Lib_StaticClass.sdDir=Environment.getDataDirectory().toString();
		}
		//输入法管理
		Lib_StaticClass.manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
	}

}
