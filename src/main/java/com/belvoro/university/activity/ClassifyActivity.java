/*
 * Shows a list of categories fetched from the server and returns the tapped one to the caller. The
 * buy extra picks between the want-buy and want-transfer type endpoints. A status 0 reply appends
 * its types to the list the adapter draws, and any other status shows the server's description. A
 * tap marks the row checked, sets result code 100 with the category id and name, and closes the
 * screen.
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
import com.belvoro.university.adapter.ClassifyAdapter;
import com.belvoro.university.bean.ClassifyBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class ClassifyActivity extends BaseActivity {
    private ListView mListView;
    private List<ClassifyBean.Data.Types> mList;
    private ClassifyAdapter mAdapter;
    private HttpUtils http;
    private boolean buy;
    private int id;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        http=Library_T.getHttpUtils();
        initView();
        // Read after initView but before getData, which needs it to choose the endpoint.
        buy=getIntent().getBooleanExtra("buy",false);
        getData();
    }

    private void getData() {
        RequestParams params=new RequestParams();
        String url;
        if(buy){
             url=Url.wantBuyType;
        }else{
            url=Url.wantTransferType;
        }
        // Only the stored session id is sent; an absent value is sent as an empty string.
        params.addBodyParameter("sessionId",Lib_StaticClass.preferences.getString("sessionId",""));
        http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result=responseInfo.result;
                    ClassifyBean bean= JSON.parseObject(result,ClassifyBean.class);
                    int code=bean.getMsg().getStatus();
                    String msg=bean.getMsg().getDesc();
                    // Rows are appended rather than replaced. getData runs once per creation, so
                    // the list starts empty.
                    if(code==0){
                        mList.addAll(bean.getData().getTypes());
                        mAdapter.notifyDataSetChanged();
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

    private void initView() {
        mListView= (ListView) findViewById(R.id.classify_lv);
        // The listener is attached before mList is created. This works because a tap can only
        // arrive after the adapter is set below.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                id=mList.get(i).getId();
                name=mList.get(i).getName();
                // Marks the tapped row and redraws before finish closes the screen; rows checked
                // earlier are not unchecked.
                mList.get(i).setCheck(true);
                mAdapter.notifyDataSetChanged();
                // setResult hands this intent's extras back to the caller; its target class is not
                // used to start anything here.
                Intent intent=new Intent(getApplicationContext(),PublishNeedActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                setResult(100,intent);
                finish();
            }
        });
        mList=new ArrayList<>();
        mAdapter=new ClassifyAdapter(this,mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.classify;
    }

    @Override
    public String setTitile() {
        return "分类";
    }
}
