/*
 * Bottom-anchored chooser that returns one image path to its caller. Taking a photo creates an
 * empty timestamped .png under the sd directory, remembers its path, and asks the system camera to
 * write into that file. Picking from the album opens PhotoChoiseActivity and then reads the choice
 * from MyAdapter's shared static selection list. Either way, onActivityResult puts the path into a
 * "path" extra, returns it with result code 1 and finishes. Camera and storage permissions are
 * requested on creation if either is missing.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.belvoro.university.R;
import com.belvoro.university.adapter.MyAdapter;
import com.belvoro.university.takepicture.PhotoChoiseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

public class CameraActivity2 extends Activity implements View.OnClickListener{

	public static final int TAKE_IMAGE_CODE = 0;
	public static final int PHOTO_IMAGE_CODE = 1;

	private Button btn_take_pic;
	private Button btn_from_album;
	private Button btn_exit;
	private ContentResolver resolver;
	/**
	 * Read from the "picture" extra, defaulting to -1 when the extra is absent.
	 */
	private int num=-1;

	private String path = "";
	private File imageFile;
	File outFile;
	private String time;

	private int maxValue = Integer.MAX_VALUE;
	private ByteArrayOutputStream bos = null;

	//收到100时关闭页面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_camera);
		initView();
		initListener();
		requestPermission();
	}

	private void requestPermission() {
		// Asks for both permissions together if either one is missing; the request code is 1.
		if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||
		ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	//添加监听事件
	private void initListener() {
		btn_take_pic.setOnClickListener(this);
		btn_from_album.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	private void initView() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full width plus bottom gravity makes the window sit as a sheet along the bottom of the
		// screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		btn_take_pic = (Button) findViewById(R.id.btn_take_pic);
		btn_from_album = (Button) findViewById(R.id.btn_from_album);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		resolver = getContentResolver();
		num = getIntent().getIntExtra("picture", -1);
	}

	//添加单击事件 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_take_pic:{
				try {
					File dir = new File(Lib_StaticClass.sdDir+"/mypicture");
					if (!dir.exists()) {
						dir.mkdirs();//创建文件夹
					}
					//调用安卓系统的照相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A millisecond timestamp gives each shot its own file name, such as
					// 1500000000000.png.
					time = System.currentTimeMillis()+"";
					//存放照片的文件
					imageFile = new File(dir,(time+".png"));    
					if (!imageFile.exists()) {                      
						try {
							// The empty file is created up front so the camera has a target; a
							// failure here is only logged.
							imageFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					//得到文件的全路径
					path = imageFile.getAbsolutePath();                     
					Uri uri = Uri.fromFile(imageFile);
					intent.putExtra("orientation", 0);                       
					// EXTRA_OUTPUT tells the camera to save the full-size picture into this file
					// instead of returning a thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					//调用系统的照相功能，返回照相结果
					startActivityForResult(intent, TAKE_IMAGE_CODE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到相机！", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case R.id.btn_from_album:{
				Intent i = new Intent(CameraActivity2.this,PhotoChoiseActivity.class);
				// Request code 10 marks an album pick in onActivityResult.
				startActivityForResult(i, 10);
				break;
			}
			case R.id.btn_exit:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 is accepted as well as RESULT_OK, so the album screen may answer with
		// either.
		if (resultCode == RESULT_OK|| resultCode==10) {//返回标识resultCode是请求的结果，标识是否成功
			switch (requestCode) {
				case 10:
					try {
						//将选中的地址赋给path
						for(int i=0;i<MyAdapter.mSelectedImage.size();i++) {
							path=  MyAdapter.mSelectedImage.get(i);
						}
						// Clearing the static list stops old picks from carrying over into the
						// next use.
						MyAdapter.mSelectedImage.clear();//处理之后清理集合
					} catch (OutOfMemoryError error) {
					}
					break;
				default:
					break;
			}
			// For a camera shot (request 0), path still holds the file chosen in onClick.
			Intent intent = new Intent();
			intent.putExtra("path", path);
			// Callers read the "path" extra on result code 1.
			setResult(1, intent);
			finish();
		}
	}
}
