/*
 * Makes a group member a manager for a chosen number of years, or mutes them for a chosen time,
 * depending on whether PublicStaticData.type equals "admin". initView labels the five radio
 * buttons for the current mode, and the OK button calls setTime. setTime turns the checked button
 * into a numeric duration plus a display string and hands the number to setAdmin or setAga. Each
 * posts the member's mId with the session id, and on status 0 sends a group text message through
 * the Hyphenate chat client carrying a FLAG attribute and the display string. Both then show the
 * server's description and close the page.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.SetAdmin;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.NetWorkUtils;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class SetAdminActivity extends BaseActivity {
	private TextView title_setadmin, ok_setadmin;
	private RadioButton radio1_setadmin, radio2_setadmin, radio3_setadmin, radio4_setadmin, radio5_setadmin;
	private HttpUtils http;
	/**
	 * Read when the activity object is constructed, before onCreate runs; it is an empty string if
	 * no session id was stored.
	 */
	String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
	String mId = "";
	String name = "";
	/**
	 * Written by setTime just before each request, so the success callback sends the label of the
	 * option actually chosen.
	 */
	String timeString = "";
	String nick = "";

	/**
	 * Last duration sent: years (0 for permanent) in manager mode, seconds (0 for permanent) in
	 * mute mode.
	 */
	public int number = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android accepts requestWindowFeature only before window content is added, so it precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DXSApplication.getInstance().addActivity(this);
		// The target member's id and chat name come from static fields; the nickname comes from
		// the intent and is used only in the notice text.
		mId = PublicStaticData.mid;
		name = PublicStaticData.tochatName;
		nick = getIntent().getStringExtra("nick");

		initView();
		http = Library_T.getHttpUtils();
	}

	private void initView() {
		title_setadmin = (TextView) findViewById(R.id.title_setadmin);
		radio1_setadmin = (RadioButton) findViewById(R.id.radio1_setadmin);
		radio2_setadmin = (RadioButton) findViewById(R.id.radio2_setadmin);
		radio3_setadmin = (RadioButton) findViewById(R.id.radio3_setadmin);
		radio4_setadmin = (RadioButton) findViewById(R.id.radio4_setadmin);
		radio5_setadmin = (RadioButton) findViewById(R.id.radio5_setadmin);
		ok_setadmin = (TextView) findViewById(R.id.ok_setadmin);
		ok_setadmin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTime();
			}
		});
		// Any type other than "admin" gets the mute labels; the fifth option is permanent in both
		// modes.
		if (PublicStaticData.type.equals("admin")) {
			title_setadmin.setText(R.string.setadmintime);
			radio1_setadmin.setText("1年");
			radio2_setadmin.setText("2年");
			radio3_setadmin.setText("3年");
			radio4_setadmin.setText("4年");
			radio5_setadmin.setText("永久");
		} else {
			title_setadmin.setText(R.string.setagatime);
			radio1_setadmin.setText("10分钟");
			radio2_setadmin.setText("1小时");
			radio3_setadmin.setText("12小时");
			radio4_setadmin.setText("1天");
			radio5_setadmin.setText("永久");
		}
	}

	@Override
	public boolean showBack() {
		return true;
	}

	@Override
	public int setMyContentView() {
		return R.layout.activity_set_admin;
	}

	@Override
	public String setTitile() {

		return PublicStaticData.type.equals("admin") ? "设为校管员" : "禁言时长";

	}

	/**
	 * AdminTime is 1 to 4 years, or 0 for permanent, as chosen in setTime. No request is made when
	 * the device is offline.
	 */
	public void setAdmin(int AdminTime) {

		if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			RequestParams param = new RequestParams();
			/** ManagerTime:管理员时间(0为永久) mId:要设为管理员的人的id */
			param.addBodyParameter("ManagerTime", AdminTime + "");
			param.addBodyParameter("mId", mId);
			param.addBodyParameter("sessionId", sessionId);
			http.send(HttpRequest.HttpMethod.POST, Url.UpdateRole, param, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					SetAdmin setadmin = JSON.parseObject(result, SetAdmin.class);
					if (setadmin.getMsg().getStatus() == 0) {
						// 设置成功后发送信息通知界面更新
						EMMessage message = EMMessage.createTxtSendMessage(nick + "被设为管理员",
								PublicStaticData.tochatGroup);
						// Receivers can tell this notice apart by FLAG "kSetManager"; managerName
						// carries the chat name and Time the display label, such as "3年".
						message.setAttribute("FLAG", "kSetManager");
						message.setAttribute("managerName", name);
						message.setAttribute("Time", timeString);
						message.setChatType(EMMessage.ChatType.GroupChat);
						EMClient.getInstance().chatManager().sendMessage(message);

					}
					// Runs whatever the status, so a rejected request still shows the server's
					// message and closes the page.
					Toast.makeText(SetAdminActivity.this, setadmin.getMsg().getDesc(), Toast.LENGTH_SHORT).show();

					SetAdminActivity.this.finish();

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On a transport failure the page stays open so the user can retry.
					System.out.println("失败" + msg);
					Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * GagTime is in seconds: 600, 3600, 43200 or 86400, or 0 for permanent.
	 */
	public void setAga(int GagTime) {

		if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			RequestParams param = new RequestParams();
			/** GagTime:禁言时间 mId:要禁言的人的id */
			param.addBodyParameter("GagTime", GagTime + "");
			param.addBodyParameter("mId", mId);
			param.addBodyParameter("sessionId", sessionId);

			http.send(HttpRequest.HttpMethod.POST, Url.IsGag, param, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					SetAdmin setadmin = JSON.parseObject(result, SetAdmin.class);
					if (setadmin.getMsg().getStatus() == 0) {
						// 禁言成功后发送环信通知更新界面
						EMMessage message = EMMessage.createTxtSendMessage(nick + "被禁言", PublicStaticData.tochatGroup);
						// FLAG "kAchieveQunJinYan" marks a mute notice, with jinyanName holding
						// the muted member's chat name.
						message.setAttribute("FLAG", "kAchieveQunJinYan");
						message.setAttribute("jinyanName", name);
						message.setChatType(EMMessage.ChatType.GroupChat);
						message.setAttribute("Time", timeString);
						EMClient.getInstance().chatManager().sendMessage(message);

						}
					
					// As in setAdmin, this runs for any status and always closes the page.
					Toast.makeText(SetAdminActivity.this, setadmin.getMsg().getDesc(), Toast.LENGTH_SHORT).show();
					SetAdminActivity.this.finish();

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("失败" + msg);
					Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the buttons in order and acts on the first checked one; with none checked it only
	 * prompts. For example, in mute mode the third button gives 12 * 60 * 60 = 43200 seconds and
	 * the label "12小时", then calls setAga(43200).
	 */
	public void setTime() {
		if (PublicStaticData.type.equals("admin")) {
			if (radio1_setadmin.isChecked()) {
				number = 1;
				timeString = "1年";
				setAdmin(number);
			} else if (radio2_setadmin.isChecked()) {
				number = 2;
				timeString = "2年";
				setAdmin(number);
			} else if (radio3_setadmin.isChecked()) {
				number = 3;
				timeString = "3年";
				setAdmin(number);
			} else if (radio4_setadmin.isChecked()) {
				number = 4;
				timeString = "4年";
				setAdmin(number);
			} else if (radio5_setadmin.isChecked()) {
				number = 0;
				timeString = "永久";
				setAdmin(number);
			} else {
				Toast.makeText(SetAdminActivity.this, "请选择设置管理员时间", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (radio1_setadmin.isChecked()) {
				number = 10 * 60;
				timeString = "10分钟";
				setAga(number);
			} else if (radio2_setadmin.isChecked()) {
				number = 60 * 60;
				timeString = "1小时";
				setAga(number);
			} else if (radio3_setadmin.isChecked()) {
				number = 12 * 60 * 60;
				timeString = "12小时";
				setAga(number);
			} else if (radio4_setadmin.isChecked()) {
				number = 24 * 60 * 60;
				timeString = "1天";
				setAga(number);
			} else if (radio5_setadmin.isChecked()) {
				number = 0;
				timeString = "永久";
				setAga(number);
			} else {
				Toast.makeText(SetAdminActivity.this, "请选择禁言时间", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
