/*
 * Shows the paged list of users who liked an item, loaded by POST with the session id, item id and
 * page number from one of two endpoints chosen by the isBuy extra. Pull-down resets to page 0 and
 * replaces the list; pull-up asks for the next page and appends it. Both directions share getData,
 * whose callback uses isPull to choose between clearing and appending, and steps the page back
 * when a request fails. Tapping a row opens a chat with that user's phone number, or the
 * own-information screen when the number is the user's own or empty.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.PraiseListAdapter;
import com.belvoro.university.bean.PraiseList;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 * 点赞列表
 */

public class PraiseListActivity extends BaseActivity{
    private PullToRefreshListView lv;
    private List<PraiseList.Data.Praises> listAll;
    private PraiseListAdapter adapter;
    /**
     * Chooses the buy or transfer like-list endpoint in getData; set from the "isBuy" extra.
     */
    private boolean isBuy=false;
    /**
     * Zero-based page number sent to the server; pull-up raises it before the request, and a
     * failed request lowers it again.
     */
    private int page=0;
    private int id;
    /**
     * True only after a pull-down, telling the success callback to clear listAll first; the first
     * load leaves it false and appends to the empty list.
     */
    private boolean isPull=false;
    private ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);

        // initView creates the loading dialog and finds the list; initData then attaches the
        // adapter, and getData runs last because its callback uses both.
        initView();
        showSearch().setVisibility(View.INVISIBLE);
        initData();
        getData();

        // BOTH turns on pull-down refresh and pull-up paging together.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=0;
                isPull=true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                isPull=false;
                getData();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions run one ahead of listAll, so position 1 maps to index 0.
                toChat(listAll.get(i-1).getTelphone());
            }
        });

    }

    private void initData() {
        // 0 when no id extra is given, and that 0 is still sent to the server.
        id=getIntent().getIntExtra("id",0);
        isBuy=getIntent().getBooleanExtra("isBuy",false);

        page=0;
        listAll=new ArrayList<>();
        adapter=new PraiseListAdapter(PraiseListActivity.this,listAll);
        lv.setAdapter(adapter);
    }

    private void initView() {
        // The dialog can be cancelled (last argument true); whichever callback runs dismisses it.
        dialog=ProgressDialog.show(PraiseListActivity.this,"","正在加载...",false,true);
        lv = (PullToRefreshListView)findViewById(R.id.plv_praise_list);
    }

    private void getData() {
        String sessionId= Lib_StaticClass.preferences.getString("sessionId","");
        String url;
        if(isBuy){
            url=Url.buy_praise_list;
        }else{
            url=Url.transfer_praise_list;
        }

        RequestParams params=new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("page", page + "");

        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json=responseInfo.result;
                PraiseList pList= JSON.parseObject(json,PraiseList.class);
                // Status 0 means success; any other status shows the server's description.
                if (pList.getMsg().getStatus() == 0) {
                    List<PraiseList.Data.Praises> list=pList.getData().getPraises();

                    // Pull-down replaces the rows, while pull-up and the first load append: after
                    // a page 0 of 10 entries, page 1's entries start at index 10.
                    if(isPull){
                        listAll.clear();
                    }

                    listAll.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(PraiseListActivity.this, pList.getMsg().getDesc());
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
                // Ends the refresh indicator on success, so the list can be pulled again.
                lv.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                T.showToast(PraiseListActivity.this, s);
                if (dialog != null) {
                    dialog.dismiss();
                }
                lv.onRefreshComplete();
                // Undoes the pull-up increment: if page 2 fails, page goes back to 1 and the next
                // pull-up asks for page 2 again; the check keeps page from going below 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.praiselist;
    }

    @Override
    public String setTitile() {
        return "点赞列表";
    }



    public void toChat(String phoneNumber){
        // The user's own number or an empty number opens the own-information screen; any other
        // number opens the chat screen with userType 1 and the number as userName.
        if (PublicStaticData.myPhonenumber.equals(phoneNumber)||TextUtils.isEmpty(phoneNumber)){
            startActivity(new Intent(this,MyInformationActivity.class));}else{
            Intent intent1 = new Intent(this, Hx1Activity.class);
            intent1.putExtra("userType", 1);
            intent1.putExtra("userName", phoneNumber);
            startActivity(intent1);
        }
    }
}
