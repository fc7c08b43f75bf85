/*
 * Shows one image with no title bar, loading it from the "url" intent extra into the layout's
 * PhotoView.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.BitmapUtils;
import com.belvoro.university.R;
import com.belvoro.university.photoview.PhotoView;

public class PhotoViewActivity extends Activity {

	private PhotoView pv_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DXSApplication.getInstance().addActivity(this);
		setContentView(R.layout.photoview);
		pv_pic = (PhotoView) findViewById(R.id.pv);
		String url = getIntent().getStringExtra("url");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(pv_pic, url);
	}
}
