/*
 * Shows a list of part-time job types fetched by POST with the saved session id, and returns the
 * chosen type to the screen that opened it. onCreate finds the list view, binds an empty list to
 * the adapter, then sends the request. The response refills that same list, so the adapter shows
 * the new rows. The caller's "position" extra marks the previously chosen row as checked once data
 * arrives. Tapping a row checks only that row, then finishes with result code 10 carrying its id,
 * position and name.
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
import com.belvoro.university.adapter.PartTimeTypeAdapter;
import com.belvoro.university.bean.PartTimeTypeBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 * 兼职类型
 */
public class PartTimeTypeActivity extends BaseActivity {
    private ListView lv_type;
    private List<PartTimeTypeBean.Data.Types> mList;
    private PartTimeTypeAdapter mAdapter;
    private HttpUtils http;
    private RequestParams params;
    private String sessionId;
    /**
     * -1 means no preselected row: no index in the check loop of getData can match it.
     */
    private int position=-1;

    @Override
    public int setMyContentView() {
        return R.layout.part_time_type;
    }

    @Override
    public String setTitile() {
        return "兼职类型";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(PartTimeTypeActivity.this);
        http = Library_T.getHttpUtils();
        params = new RequestParams();
        // Empty string is the default when no session id has been saved; it is still sent as the
        // request parameter.
        sessionId=Lib_StaticClass.preferences.getString("sessionId","");
        showMessage().setVisibility(View.INVISIBLE);

        // initView must run before initData, which sets the adapter on lv_type; getData comes last
        // because its callback uses mList and mAdapter.
        initView();
        initData();
        getData();

        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int id=mList.get(i).getId();
                String name=mList.get(i).getName();

                // Keeps a single selection: tapping row 2 of 4 leaves only index 2 checked and
                // clears the other three.
                for (int j=0;j<mList.size();j++){
                        if(i==j){//遍历list集合设置其对应位置的checkbox选中
                            mList.get(i).setCheck(true);
                        }else{
                            mList.get(j).setCheck(false);//其余集合位置都设false
                        }
                }
                mAdapter.notifyDataSetChanged();//记得最后一定要notifyDataSetChanged();

                // The caller gets result code 10 with extras id, position and name; position is
                // the row index, which the caller can pass back so this screen preselects that
                // row.
                Intent intent=new Intent();
                intent.putExtra("id",id);
                intent.putExtra("position",i);
                intent.putExtra("name",name);
                setResult(10,intent);
                finish();
            }
        });
    }

    private void getData() {
        // getData is called only from onCreate, so the shared params object carries one sessionId
        // parameter.
        params.addBodyParameter("sessionId",sessionId);

        http.send(HttpRequest.HttpMethod.POST, Url.partJobType, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    String json=responseInfo.result;
                    PartTimeTypeBean bean= JSON.parseObject(json,PartTimeTypeBean.class);
                    int code=bean.getMsg().getStatus();
                    String msg=bean.getMsg().getDesc();
                    // Status 0 means success; any other status shows the server's description text
                    // instead.
                    if(code==0){
                        // Clearing and refilling the same list object, rather than assigning a new
                        // one, keeps it the list the adapter was built with.
                        mList.clear();
                        mList.addAll(bean.getData().getTypes());

                        // Reapplies the caller's selection: with position 1, only the second type
                        // comes back checked.
                        for(int i=0;i<mList.size();i++){
                            if(position==i){
                                mList.get(i).setCheck(true);
                            }else{
                                mList.get(i).setCheck(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        T.showToast(getApplicationContext(), msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the list stays empty and the callback's message string is
                // shown.
                T.showToast(getApplicationContext(), s);
            }
        });
    }

    private void initData() {
        // -1 when the caller passes no position, so nothing is preselected.
        position=getIntent().getIntExtra("position",-1);

        mList =new ArrayList<>();
        mAdapter = new PartTimeTypeAdapter(PartTimeTypeActivity.this, mList);
        lv_type.setAdapter(mAdapter);
    }

    private void initView() {
        lv_type = (ListView) findViewById(R.id.part_time_type_lv);
    }


    @Override
    public boolean showBack() {
        return true;
    }
}
