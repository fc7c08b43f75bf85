/*
 * Lists the areas under a parent id fetched from the server, and posts the id of the entry the
 * user taps as the user's new area. onCreate reads the session id and parent id, builds the list
 * and adapter in initView, then calls getData, whose callback refills the shared mList. A tap
 * passes the row position to alterLocation, which reads that entry's id from mList and closes the
 * page when the server reports status 0.
 */
package com.belvoro.university.activity;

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
import com.belvoro.university.bean.CodeBean;
import com.belvoro.university.bean.SelectAreaBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class SelectCityActicity extends BaseActivity {

    private ListView lv_Area;
    /**
     * Shared with the adapter, so callbacks must change its contents in place rather than assign a
     * new list.
     */
    private List<SelectAreaBean.Data.List1> mList;//listView列表数据
    private SelectAreaAdapter mAdapter;
    private HttpUtils http;
    private String sessionId;
    /**
     * Defaults to 0 when the starting intent carries no "parentId" extra.
     */
    private int parentId;//上一级所传来的单位id
    private int area;//点击后修改的id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        http = Library_T.getHttpUtils();
        showMessage().setVisibility(View.INVISIBLE);
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        parentId = getIntent().getIntExtra("parentId", 0);
        // initView must run before getData, since the request callback uses mList and mAdapter,
        // which are created there.
        initView();
        getData();
    }

    /**
     * Posts sessionId and parentId to Url.getCity; status 0 replaces the list contents with the
     * returned entries, and any other status shows the server's description.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("parentId", parentId + "");
        http.send(HttpRequest.HttpMethod.POST, Url.getCity, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    SelectAreaBean bean = JSON.parseObject(result, SelectAreaBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg = bean.getMsg().getDesc();
                    if (code == 0) {
                        // Clearing first drops the previous rows, so a reload does not append
                        // duplicates.
                        mList.clear();
                        mList.addAll(bean.getData().getList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        T.showToast(getApplicationContext(), msg);
                    }
                } catch (Exception e) {
                    // A parse failure or missing field ends up here, leaving the list as it was
                    // with no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the library's error text; the list stays unchanged.
                T.showToast(getApplicationContext(), msg);
            }
        });

    }

    private void initView() {
        lv_Area = (ListView) findViewById(R.id.select_area_lv);
        mList = new ArrayList<>();
        mAdapter = new SelectAreaAdapter(this, mList);
        lv_Area.setAdapter(mAdapter);

        lv_Area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes mList directly because the adapter was built over that same
                // list.
                alterLocation(i);
            }
        });

    }

    /**
     * Sends the tapped entry's id to Url.updateArea; on any non-zero status the page stays open so
     * another entry can be chosen.
     */
    private void alterLocation(int position) {
        RequestParams params = new RequestParams();
        area = mList.get(position).getId();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("area", area+"");
        http.send(HttpRequest.HttpMethod.POST, Url.updateArea, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    CodeBean bean = JSON.parseObject(result, CodeBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg = bean.getMsg().getDesc();
                    if(code==0){//修改位置接口调用成功后,finish掉页面
                        T.showToast(getApplicationContext(), msg);
                        SelectAreaActivity.isFinish = true;//通知上一级已经选择了地址,可以把上一级的activity销毁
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
    protected void onDestroy() {
        super.onDestroy();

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
        return "选择城市";
    }
}
