/*
 * Screen that shows one system notice. After BaseActivity builds the title bar and inflates
 * system_msg_details, onCreate posts the session id and the notice id from the intent, then fills
 * in the title, time and body from the reply. A non-zero msg.status shows the server's desc as a
 * toast and leaves the fields empty. A failed request shows a fixed network-failure toast.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 * 一条系统消息：按 id 取来显示，服务器同时记为已读
 */
public class SystemMessageDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // showMessage finds the view only after super.onCreate has set the base layout, so this
        // call must come after it.
        showMessage().setVisibility(View.INVISIBLE);
        RequestParams params = new RequestParams();
        // An empty string is sent when no session id has been stored.
        params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId", ""));
        // The id comes from the starting intent; if the extra is absent, getStringExtra returns
        // null.
        params.addBodyParameter("id", getIntent().getStringExtra("id"));
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.system_msg_details, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject result = JSON.parseObject(responseInfo.result);
                if (result.getJSONObject("msg").getIntValue("status") != 0) {
                    showToast(result.getJSONObject("msg").getString("desc"));
                    return;
                }
                // The reply is expected to hold data.notice with noticeTitle, createDate in epoch
                // milliseconds, and noticeInfo.
                JSONObject notice = result.getJSONObject("data").getJSONObject("notice");
                ((TextView) findViewById(R.id.tv_system_msg_details_title)).setText(notice.getString("noticeTitle"));
                ((TextView) findViewById(R.id.tv_system_msg_details_time)).setText(Library_T.getDateStr(notice.getLongValue("createDate"), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.tv_system_msg_details_context)).setText(notice.getString("noticeInfo"));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络连接失败");
            }
        });
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.system_msg_details;
    }

    @Override
    public String setTitile() {
        return "系统消息";
    }
}
