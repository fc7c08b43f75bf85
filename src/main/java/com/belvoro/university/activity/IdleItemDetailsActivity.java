/*
 * Shows a paged, pull-to-refresh list of item details for the type id passed in the intent,
 * fetched by POST from one of two URLs chosen by the isBuy extra. Pulling down resets page to 0
 * and replaces the shown rows; pulling up advances page and appends. listAll is the list the
 * adapter is bound to and is changed in place by both paths. A failed request rolls page back so
 * the same page is asked for again.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.os.Bundle;
import android.view.View;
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
import com.belvoro.university.adapter.MyIdleDetailsAdapter;
import com.belvoro.university.bean.DataDetails;
import com.belvoro.university.bean.RootBean;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class IdleItemDetailsActivity extends BaseActivity {
    private PullToRefreshListView lv;
    /**
     * Holds only the most recent page from the server, or null when the response status is not 0.
     */
    private List<DataDetails> list;
    /**
     * Bound to the adapter at creation, so it must be cleared and filled in place rather than
     * replaced for notifyDataSetChanged to show new rows.
     */
    private List<DataDetails> listAll;
    private MyIdleDetailsAdapter adapter;
    private int page=0;
    /**
     * Starts true so the first load replaces the list; the pull handlers set it before each
     * request.
     */
    private boolean isPulled=true;
    private String title;
    private int id;
    private boolean isBuy=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showSearch().setVisibility(View.INVISIBLE);
        lv= (PullToRefreshListView) findViewById(R.id.plv_details);
        lv.setEmptyView(View.inflate(this,R.layout.null_item,null));
        // Falls back to 0 when the caller sent no typeId.
        id=getIntent().getIntExtra("typeId",0);
        title=getIntent().getStringExtra("name");
        isBuy=getIntent().getBooleanExtra("isBuy",false);
        setName(title);
        // BOTH enables pull-down refresh and pull-up load-more, which map to the two listener
        // methods below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        listAll = new ArrayList<>();
        adapter = new MyIdleDetailsAdapter(this, listAll,isBuy);
        lv.setAdapter(adapter);
        getData();
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=0;
                isPulled=true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before sending; onFailure undoes it, e.g. page 2 becomes 3, the
                // request fails, and page returns to 2.
                page++;
                isPulled=false;
                getData();
            }
        });
    }

    private void getData() {
        // Read from preferences on each request; an empty string is sent if no session was ever
        // stored.
        String sessionId=Lib_StaticClass.preferences.getString("sessionId","");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        params.addBodyParameter("id",id+"");
        params.addBodyParameter("page",page+"");
        String url;
        if (isBuy){
            url=Url.idle_item_details;
        }else {
            url=Url.idle_item_transfer_details;
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                RootBean bean;
                bean = JSON.parseObject(result, RootBean.class);
                // Only a status of 0 yields a list; the following check also guards against a null
                // data list.
                list = bean.getMsg().getStatus()==0 ? bean.getData().getData() : null;
                if (bean.getMsg().getStatus()==0&&list!=null) {
                    if (isPulled){
                        listAll.clear();
                        listAll.addAll(list);
                    }else {
                        listAll.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not rows were applied, so the refresh indicator always stops
                // after a response.
                lv.onRefreshComplete();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                lv.onRefreshComplete();
                // The guard keeps page at 0 or above: a failed refresh at page 0 leaves it at 0.
                if (page>0){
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
    public String setTitile() {
        return null;
    }
    @Override
    public int setMyContentView() {
        return R.layout.idle_item_details;
    }
}
