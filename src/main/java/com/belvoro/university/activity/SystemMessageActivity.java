/*
 * Lists the system notices returned by Url.systemMsg and opens SystemMessageDetailsActivity for
 * the notice tapped. getData runs on every onResume, so coming back from the detail screen fetches
 * the list again and replaces the adapter. Status 0 shows the returned notices, any other status
 * shows an empty list, and a network or parse failure only logs and keeps the adapter already
 * shown. onItemClick indexes the same list object that the adapter was given.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.SystemMsgAdapter;
import com.belvoro.university.bean.SystemMsgBean;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_msg;
    private SystemMsgAdapter adapter;
    /**
     * Null until the first response arrives; it is always assigned in the same step as the
     * adapter, so list positions match list rows.
     */
    private List<SystemMsgBean.Data.NoticeList> list;
    private String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        initView();//查找控件
        initListener();//监听方法
    }

    private void getData() {
        // Re-read on each fetch, so a sessionId stored after onCreate is still used.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.systemMsg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    // Logs the whole response body at error level on every fetch.
                    Log.e("**************",result);
                    SystemMsgBean bean = JSON.parseObject(result, SystemMsgBean.class);
                    if (bean.getMsg().getStatus() == 0) {
                        list = bean.getData().getNoticeList();
                        adapter = new SystemMsgAdapter(SystemMessageActivity.this, list);
                        lv_msg.setAdapter(adapter);
                    } else {
                        // A non-zero status swaps in an empty list so that notices from an earlier
                        // fetch disappear.
                        list = new ArrayList<>();
                        adapter = new SystemMsgAdapter(SystemMessageActivity.this, list);
                        lv_msg.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("****", s);
            }
        });
    }

    /**
     * 监听方法
     */
    private void initListener() {
        lv_msg.setOnItemClickListener(this);
    }

    /**
     * 查找控件
     */
    private void initView() {
        lv_msg = (ListView) findViewById(R.id.lv_system_notification);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.system_msg;
    }

    @Override
    public String setTitile() {
        return "系统消息";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, SystemMessageDetailsActivity.class);
        // The tapped row's position indexes list directly; the id is sent as a string, so notice
        // 42 becomes the extra "42" under key "id".
        int noticeId = list.get(position).getNoticeId();
        intent.putExtra("id", "" + noticeId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and on every return to this screen.
        getData();
    }
}
