/*
 * Lets the user edit an address passed in through the "address" extra and posts it to the server.
 * onCreate fills the field and wires the button. A click checks that the trimmed text is non-empty
 * and calls commit, which POSTs the session id and the address. A zero status in the parsed reply
 * hands the new address back to the caller with result code 88 and closes the screen.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class AlterAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_address;
	private Button btn_confirm;
	private String  tv_address;
	private HttpUtils http;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DXSApplication.getInstance().addActivity(this);
		showMessage().setVisibility(View.INVISIBLE);
		http=Library_T.getHttpUtils();
		tv_address = getIntent().getStringExtra("address");
		initView();
		initData();
	}

	@Override
	public boolean showBack() {
		return true;
	}

	@Override
	public int setMyContentView() {
		return R.layout.alter_address;
	}

	@Override
	public String setTitile() {
		return "修改宝贝地址";
	}

	private void initData() {
		et_address.setText(tv_address);
		btn_confirm.setOnClickListener(this);
	}

	private void initView() {
		et_address = (EditText) findViewById(R.id.alter_address_et);
		btn_confirm = (Button) findViewById(R.id.alter_address_btn);
	}

	private void commit() {
		RequestParams params=new RequestParams();
		// The session id is read from shared preferences; an empty string is sent when none is
		// stored.
		params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId", ""));
		// Declared final so the callback returns the exact trimmed value that was posted, even if
		// the field changes before the reply arrives.
		final String address=et_address.getText().toString().trim();
		params.addBodyParameter("address",address);
		http.send(HttpRequest.HttpMethod.POST, Url.updateAddress
				,params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							String result=response.result;
							CodeBean bean= JSON.parseObject(result,CodeBean.class);
							// Status 0 means success; any other value only shows the server's
							// description and keeps the screen open. A reply that fails to parse,
							// or has no msg object, throws inside the try and is only logged, so
							// no toast appears.
							int code=bean.getMsg().getStatus();
							String msg=bean.getMsg().getDesc();
							if(code==0){
								T.showToast(getApplicationContext(), msg);
								//跳转回到MyInformationActivity页面
								Intent intent=new Intent(AlterAddressActivity.this, MyInformationActivity.class);
								intent.putExtra("address",address);
								// 88 is the result code the caller must match to read the
								// "address" extra.
								setResult(88, intent);
								finish();
							}else{
								T.showToast(getApplicationContext(), msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						T.showToast(getApplicationContext(), msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alter_address_btn://点击保存修改的地址
				String address=et_address.getText().toString().trim();
				// Whitespace-only input trims to empty and is stopped here, before any request is
				// sent.
				if(TextUtils.isEmpty(address)){
					T.showToast(this, "请填写宝贝地址");
				}else{
					commit();
				}
				break;

			default:
				break;
		}
	}
}
