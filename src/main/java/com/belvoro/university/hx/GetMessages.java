/*
 * Sends a GET request for image info keyed by the stored session id and prints the raw response.
 * The HTTP client and the session id are static, so every call shares them.
 */
package com.belvoro.university.hx;

import android.widget.TextView;

import com.hyphenate.easeui.ui.CircleImageView1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.belvoro.university.tools.Url;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

public class GetMessages {
	
	/**
	 * Read from preferences once, when the class is first initialized, so a session id stored
	 * later is not seen here.
	 */
	static String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
	static HttpUtils http = new HttpUtils();
	
	public static void setnameText(final TextView nameText) {
		String url = Url.getImgInfo + "?mId=" + sessionId;
		System.out.println("RoomMember:"+url);
		// The request is asynchronous; this method returns before onSuccess runs.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.err.println("result:"+result);
		}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
	 	}
	public static void setheatView(CircleImageView1 headView) {
		
	}

}
