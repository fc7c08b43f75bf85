/*
 * Shows the list of provinces as the first step of picking an area. getData posts the stored
 * sessionId to the getProvince endpoint and refills mList, the same list the adapter shows.
 * Tapping a row opens SelectCityActicity with that row's id as parentId. The static isFinish flag
 * lets any code close this screen: onResume checks the flag, clears it and finishes.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.SelectAreaAdapter;
import com.belvoro.university.bean.SelectAreaBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class SelectAreaActivity extends BaseActivity{
    private HttpUtils http;
    private String sessionId;
    private ListView lv_Area;
    private List<SelectAreaBean.Data.List1> mList;
    private SelectAreaAdapter mAdapter;
    /**
     * Static, so it outlives any single instance. When it is true at onResume, this screen clears
     * it and closes.
     */
    public static boolean isFinish = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // Hides the base activity's message view.
        showMessage().setVisibility(View.INVISIBLE);
        http = Library_T.getHttpUtils();
        // Falls back to an empty string when no sessionId is stored, and it is still sent.
        sessionId = Lib_StaticClass.preferences.getString("sessionId","");
        initView();
        getData();
    }
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.getProvince, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    SelectAreaBean bean = JSON.parseObject(result, SelectAreaBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg =  bean.getMsg().getDesc();
                    if (code==0) {
                        // Clears and refills the same instance the adapter holds, so a repeated
                        // fetch replaces the rows instead of appending to them.
                        mList.clear();
                        mList.addAll(bean.getData().getList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        T.showToast(getApplicationContext(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                T.showToast(getApplicationContext(), s);
            }
        });
    }

    private void initView() {
        lv_Area = (ListView) findViewById(R.id.select_area_lv);
        // Created before getData runs, so the response callback always finds a list to fill.
        mList = new ArrayList<>();
        mAdapter = new SelectAreaAdapter(this,mList);
        lv_Area.setAdapter(mAdapter);
        lv_Area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectAreaActivity.this, SelectCityActicity.class);
                // position indexes mList directly because the adapter is built on that same list.
                int parentId = mList.get(position).getId();
                intent.putExtra("parentId",parentId);
                SelectAreaActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.select_area;
    }

    @Override
    public String setTitile() {
        return "选择省份";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinish){
            // Cleared before finish() so that a later instance of this screen is not closed by the
            // same flag.
            isFinish = false;
            finish();
        }
    }
}
