/*
 * Shows a paged, pull-to-refresh list of entries fetched by POST from Url.myTransferInfo, with an
 * edit toggle. onCreate builds the views, creates the list and adapter, then requests page 0.
 * Pulling down clears the list and starts again at page 0; pulling up asks for the next page
 * unless the end has been reached. Each response is parsed with fastjson into MyNeedBean and
 * appended to mList, which the adapter shares, so adding rows and then calling
 * notifyDataSetChanged is how the screen updates.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.MyNeedListAdapter;
import com.belvoro.university.bean.MyNeedBean;
import com.belvoro.university.tools.FinishRefresh;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class MyTransferActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "MyTransferActivity";
    private PullToRefreshListView mListView;
    private ImageView iv_back, iv_check;
    private TextView tv_edit, tv_tips, tv_checkAll, tv_finish;
    private LinearLayout ll_checkAll;
    /**
     * Passed to the adapter constructor once in initData; nothing here changes it from false.
     */
    private boolean isNeed=false;
    /**
     * Set when a page comes back with null data, after which pull-up sends no request; only a
     * pull-down resets it.
     */
    private boolean isBottom=false;
    private List<MyNeedBean.Data.Data1> mList;

    private List<MyNeedBean.Data.Data1.Info> gridList;
    private String sessionId;
    /**
     * Zero-based page index sent as the "page" body parameter.
     */
    private int page;
    /**
     * Toggled by Edit() and then passed to listAdapter.show.
     */
    private boolean isEdit;
    private MyNeedListAdapter listAdapter;
    private int id;

    private boolean isCheckAll;
    private RelativeLayout rl_checkAll;
    //网络请求
    private RequestParams params;
    private HttpUtils http;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_transfer);
        http = Library_T.getHttpUtils();
        params = new RequestParams();
        // getData builds its own RequestParams and re-reads sessionId from preferences on every
        // request, so these two fields are not used by the requests.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        initView();
        // initData must run before getData, because the response callback appends to mList and
        // notifies listAdapter; at this point mList is still empty, so tipsShow changes nothing.
        initData();
        tipsShow();
        getData();
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.my_transfer_iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.my_transfer_tv_edit);
        tv_edit.setOnClickListener(this);
        tv_tips = (TextView) findViewById(R.id.my_transfer_tv);
        rl_checkAll = (RelativeLayout) findViewById(R.id.my_transfer_rl_checkall);
        ll_checkAll = (LinearLayout) findViewById(R.id.my_transfer_ll_checkall);
        tv_checkAll = (TextView) findViewById(R.id.my_transfer_tv_delete);
        ll_checkAll.setOnClickListener(this);
        tv_checkAll.setOnClickListener(this);

        mListView= (PullToRefreshListView) findViewById(R.id.my_transfer_lv);
        // BOTH enables pull-down and pull-up; the labels below are set only on the bottom loading
        // layout (start false, end true).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mListView.setEmptyView(View.inflate(this, R.layout.empty_view, null));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and the adapter notified before the request, so old rows
                // vanish at once instead of being duplicated when page 0 is appended.
                page = 0;
                isBottom = false;
                mList.clear();
                listAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is sent at the end; FinishRefresh still runs so the footer spinner
                // closes showing the "到底了！" label.
                if (isBottom) {
                    mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("到底了！");
                    new FinishRefresh(mListView).execute();
                } else {
                    // Example: with pages 0 and 1 loaded, a pull-up sends page=2; if that fails,
                    // onFailure steps back to 1, so the next pull-up asks for 2 again.
                    page++;
                    getData();
                }

            }
        });


    }

    private void initData() {
        mList=new ArrayList<>();

        listAdapter=new MyNeedListAdapter(this,mList,isNeed);
        mListView.setAdapter(listAdapter);
    }
    private void getData() {
        RequestParams params = new RequestParams();
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("page", "" + page);
        http.send(HttpRequest.HttpMethod.POST, Url.myTransferInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    // Runs first so the refresh indicator ends even when parsing below throws.
                    new FinishRefresh(mListView).execute();
                    String result = responseInfo.result;
                    MyNeedBean bean= JSON.parseObject(result, MyNeedBean.class);
                    int code = bean.getMsg().getStatus();
                    bean.getMsg().getDesc();
                    // Only status 0 changes the list; other statuses are ignored without a
                    // message. A null data list marks the end, but an empty non-null list does not
                    // set isBottom.
                    if (code == 0) {
                        if (bean.getData().getData()!=null) {
                            tv_tips.setVisibility(View.VISIBLE);
                            mList.addAll(bean.getData().getData());
                            listAdapter.notifyDataSetChanged();
                        } else {
                            T.showToast(getApplicationContext(), "暂无求购信息");
                            isBottom = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showToast(getApplication(), msg);
                Log.e(TAG,msg);
                new FinishRefresh(mListView).execute();
                // The guard keeps page from going below 0 when the first page fails.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The check-all row and its text view are also registered with this listener, but their
        // ids reach the default branch and do nothing.
        switch (view.getId()) {
            case R.id.my_transfer_iv_back:
                finish();
                break;
            case R.id.my_transfer_tv_edit:
                Edit();
                tipsShow();
                listAdapter.show(isEdit);
                break;
            default:
                break;
        }
    }
    private void tipsShow() {
        // The check-all bar is shown once mList has rows; the empty branch leaves its visibility
        // as it is.
        if (mList==null||mList.size()==0){

        }else {
                rl_checkAll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The button text names the state the next tap will switch to, so "完成" is shown while editing.
     */
    private void Edit() {
        if (isEdit) {
            tv_edit.setText("编辑");
            isEdit = false;
        } else {
            tv_edit.setText("完成");
            isEdit = true;
        }
    }
}
