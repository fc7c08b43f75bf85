/*
 * Lets the user rename their account. The current name arrives in the "userName" extra. The commit
 * button checks the trimmed new name and posts it with the session id. On a zero status the name
 * goes back to the caller with result code 66. The class extends plain Activity, so it hides the
 * title bar itself and wires its own back image to finish.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.CodeBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class AlterUsernameActivity extends Activity {
	private EditText et_username;
	private Button btn_commit;
	private HttpUtils http;
	private ImageView iv_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must run before setContentView; the platform throws if a window feature is requested
	    // after content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alter_username);
		DXSApplication.getInstance().addActivity(this);
		// initView must run first, because initData writes into the field it looks up and the
		// listeners below need its views.
		initView();
		initData();
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void initData() {
		String userName=getIntent().getStringExtra("userName");
		et_username.setText(userName);
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.alter_username_et);
		btn_commit = (Button) findViewById(R.id.alter_username_btn);
		iv_back = (ImageView) findViewById(R.id.alter_username_iv_back);
		
		// The HTTP client is fetched here so it already exists when commit runs.
		http=Library_T.getHttpUtils();
	}
	
	private void commit() {
		RequestParams params=new RequestParams();
		//需要修改成的新用户名
		String userName=et_username.getText().toString().trim();
		// A whitespace-only name trims to empty and stops here with a toast; no request is sent.
		if(TextUtils.isEmpty(userName)){
			T.showToast(getApplicationContext(), "用户名不能为空！");
		}else{
			String sessionId=Lib_StaticClass.preferences
					.getString("sessionId", "");
			params.addBodyParameter("userName", userName);
			params.addBodyParameter("sessionId", sessionId);
			http.send(HttpRequest.HttpMethod.POST, Url.updateUserName
					,params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								String result=response.result;
								CodeBean bean= JSON.parseObject(result,CodeBean.class);
								int code=bean.getMsg().getStatus();
								String msg=bean.getMsg().getDesc();
								if(code==0){
									T.showToast(getApplicationContext(), msg);
									Intent intent=new Intent(AlterUsernameActivity.this, MyInformationActivity.class);
									// Re-reads the field when the reply arrives rather than
									// reusing the sent value, so the caller gets whatever the
									// field holds at that moment.
									String userName=et_username.getText().toString().trim();
									intent.putExtra("userName", userName);
									// 66 is the result code the caller matches to read the new
									// name from "userName".
									setResult(66, intent);
									finish();
								}else{
									T.showToast(getApplicationContext(), msg);
								}
							} catch (Exception e) {
								// Parse errors, including a reply without a msg object, are only
								// logged, so the user sees no message.
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							T.showToast(getApplicationContext(), msg);
						}
					});
		}
	}

}
