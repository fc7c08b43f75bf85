/*
 * Shows the part-time job list and a category dropdown that filters it. onCreate finds the views,
 * binds the adapter to jobList, builds the popup and starts the category request, wires the
 * listeners, then loads every job with an empty category id. Both server calls are asynchronous;
 * their callbacks fill the shared lists in place and refresh the adapters. Picking a category
 * closes the popup and reloads jobList for that category, and tapping a job opens
 * PartTimeDetailsActivity with the job's ID.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.MyPartTimeAdapter;
import com.belvoro.university.adapter.PartTimeCategoryAdapter;
import com.belvoro.university.bean.PartTimeCategory;
import com.belvoro.university.bean.PartTimeList;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 勤工俭学
 */
public class MyPartTimeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private LinearLayout ll_category;  //分类
    private ListView lv_category;  //分类pop
    /**
     * Built once in showPopWindow; onClick toggles it and a category pick dismisses it.
     */
    PopupWindow pop;
    private PartTimeCategoryAdapter pc_adapter;
    private ListView lv;  // main- ListView
    private MyPartTimeAdapter adapter;
    /**
     * The adapter holds this list, so getData refills it with clear/addAll instead of replacing
     * it.
     */
    private List<PartTimeList.Data.PartJobList> jobList;
    private ProgressDialog dialog;

    /**
     * Category types from the partJobType response; null until that request succeeds, and indexed
     * by the popup's click position.
     */
    List<PartTimeCategory.Data.Types> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DXSApplication.getInstance().addActivity(this);
        setContentView(R.layout.my_part_time);
        // Not cancelable; only the callbacks in getData dismiss it.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, false);
        // initView must come first, since it creates jobList for initAdapter and finds the views
        // the later steps use.
        initView();
        initAdapter();
        // lv_category is assigned inside showPopWindow, so this call must come before the listener
        // set below.
        showPopWindow();
        initListener();
        getData("");
        // 分类点击事件
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // Sends the chosen type's id as a string, so the main list is filtered by that
                // category.
                getData(list.get(position).getId() + "");
            }
        });
    }

    private void initAdapter() {
        adapter = new MyPartTimeAdapter(this, jobList);
        lv.setAdapter(adapter);
    }

    private void initListener() {
        ll_category.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.my_patr_time_iv_back);
        ll_category = (LinearLayout) findViewById(R.id.ll_part_time_category);
        lv = (ListView) findViewById(R.id.lv_part_time_category);
        // Empty until the first getData response arrives.
        jobList = new ArrayList<>();
    }

    // ---------------------------main ListView 设置数据---------------------------------------------
    private void getData(String id) {
        // An empty session id is sent if none is stored.
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        // An empty ptId is sent at startup to request the unfiltered list.
        params.addBodyParameter("ptId", id);
        params.addBodyParameter("flag", "1");
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_list, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                PartTimeList bean = JSON.parseObject(json, PartTimeList.class);
                // The list is replaced only on status 0; any other status leaves the current rows
                // in place.
                if (bean.getMsg().getStatus() == 0) {
                    jobList.clear();
                    jobList.addAll(bean.getData().getPartJobList());
                    adapter.notifyDataSetChanged();
                }
                // Dismissed on every response, whatever its status.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    //------------------------分类------------------------------------------
    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.part_time_category, null);
        // The true argument makes the popup focusable, so it takes touch and key input while
        // shown.
        pop = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        lv_category = (ListView) view.findViewById(R.id.lv_part_time_category_);
        pop.setTouchable(true);
        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.part_time_category));
        pop.setBackgroundDrawable(color);
        // 分类ListView
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.partJobType, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                PartTimeCategory bean = JSON.parseObject(json, PartTimeCategory.class);
                // On a non-zero status or a failure, the popup's list keeps no adapter and stays
                // empty.
                if (bean.getMsg().getStatus() == 0) {
                    list = bean.getData().getTypes();
                    pc_adapter = new PartTimeCategoryAdapter(getApplicationContext(), list);
                    lv_category.setAdapter(pc_adapter);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_patr_time_iv_back:
                finish();
                break;
            case R.id.ll_part_time_category:
                // A tap shows the popup below the category bar when it is hidden and closes it
                // when it is showing.
                if (pop == null || !pop.isShowing()) {
                    pop.showAsDropDown(ll_category);
                } else {
                    pop.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PartTimeDetailsActivity.class);
        // position indexes jobList directly, because the ListView has no header rows here.
        int mID = jobList.get(position).getID();
        intent.putExtra("id", mID);
        startActivity(intent);
    }
}
