/*
 * Shows the signed-in user's own want-to-buy or transfer posts, picked by the isNeed intent extra,
 * as a list loaded page by page from the server with pull-down refresh and pull-up paging. getData
 * posts the session id and page number to the URL that isNeed() chooses, then appends the parsed
 * entries to mList, which MyNeedListAdapter shares. In edit mode, items can be selected; checkAll
 * gathers the chosen sub-item ids into a comma-separated string, and delete sends that string
 * after a confirmation dialog and reloads from the first page. initView must run before initData,
 * and both before onResume fetches.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belvoro.university.bean.PublishNeedBean;
import com.belvoro.university.tools.FinishRefresh;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 我的转让/我的求购
 */

public class MyNeedActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "MyNeedActivity";
    private ImageView iv_back,iv_check;
    private PullToRefreshListView mListView;
    private LinearLayout ll_checkAll;
    private TextView tv_tips,tv_edit,tv_title,tv_finish,tv_checkAll,tv_confirm,tv_cancel,tv_all;
    private MyNeedListAdapter listAdapter;
    /**
     * Same list object the adapter renders; each entry carries an info list of sub-items whose
     * choose flag drives selection and deletion.
     */
    private List<MyNeedBean.Data.Data1> mList;
    private RequestParams params;
    private HttpUtils http;
    private String sessionId;
    /**
     * Zero-based page index sent with each list request; reset to 0 on resume, pull-down and
     * successful delete, and incremented on pull-up.
     */
    private int page;
    /**
     * isEdit tracks whether selection boxes are shown; isCheckAll mirrors whether every sub-item
     * is currently chosen.
     */
    private boolean isEdit,isCheckAll;
    private boolean isBottom = false;
    /**
     * Comma-separated ids of chosen sub-items with a trailing comma, rebuilt only by checkAll;
     * empty means nothing is selected.
     */
    private String id = "";
    private RelativeLayout rl_checkAll;
    private String delId;
    /**
     * true selects the want-to-buy endpoints and title, false the transfer ones; read from the
     * intent, defaulting to true.
     */
    private boolean isNeed = true;
    /**
     * List endpoint, assigned by isNeed() at the start of every getData call.
     */
    private String url = "";
    /**
     * Set by checkAll to the inner index of the last chosen sub-item it met.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DXSApplication.getInstance().addActivity(this);
        setContentView(R.layout.my_need);
        http = Library_T.getHttpUtils();
        params = new RequestParams();
        // Empty string when no session is stored; sent with every request.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        isNeed = getIntent().getBooleanExtra("isNeed", true);
        initView();
        // initData attaches the adapter to mListView, so it must follow initView. No fetch happens
        // here because onResume always runs next and loads page 0.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list from page 0 each time the screen comes to the front; the clear is
        // required because getData only appends.
        page = 0;
        mList.clear();
        listAdapter.notifyDataSetChanged();
        getData();
    }

    private void initData() {
        // The adapter keeps this same list reference, so later add and clear calls show up after
        // notifyDataSetChanged.
        mList = new ArrayList<>();
        listAdapter = new MyNeedListAdapter(this,mList,isNeed);
        mListView.setAdapter(listAdapter);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.my_need_tv_title);
        //返回
        iv_back = (ImageView) findViewById(R.id.my_need_iv_back);
        iv_back.setOnClickListener(this);
        //编辑
        tv_edit = (TextView) findViewById(R.id.my_need_tv_edit);
        tv_edit.setOnClickListener(this);
        // 完成
        tv_finish = (TextView) findViewById(R.id.my_need_tv_finish);
        tv_finish.setOnClickListener(this);
        //全选 按钮
        iv_check = (ImageView) findViewById(R.id.my_need_iv_quanxuan);
        //tv_tips
        tv_tips = (TextView) findViewById(R.id.my_need_tv);
        //底部删除栏
        rl_checkAll = (RelativeLayout) findViewById(R.id.my_need_rl_checkall);
        ll_checkAll = (LinearLayout) findViewById(R.id.my_need_ll_checkall);
        tv_checkAll = (TextView) findViewById(R.id.my_need_tv_delete);
        ll_checkAll.setOnClickListener(this);
        tv_checkAll.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_me_select_all);

        mListView = (PullToRefreshListView) findViewById(R.id.my_need_lv);
        // BOTH enables pull-down refresh and pull-up loading; the labels below apply only to the
        // bottom loading layout, as the (false, true) arguments select the end side.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // Shown by the list whenever the adapter has no rows.
        mListView.setEmptyView(View.inflate(this,R.layout.empty_view,null));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 0 and clears first, since results are appended.
                page = 0;
                mList.clear();
                listAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, e.g. after the first load page goes from 0 to 1
                // and the results are added after the existing rows.
                page = page + 1;
                getData();
            }
        });
    }

    /**
     * Picks the list endpoint and title from isNeed; since getData calls it first, url is set
     * before any request is sent.
     */
    private void isNeed() {
        if(isNeed){
            url = Url.myWantBuyInfo;
            tv_title.setText("我的求购");
        }else{
            url = Url.myTransferInfo;
            tv_title.setText("我的转让");
        }
    }

    private void getData() {
        isNeed();
        // A fresh RequestParams is built so no id parameter left from a delete request is resent.
        params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("page", page + "");

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Stops the refresh indicator before parsing, so it ends even if parsing
                    // throws.
                    new FinishRefresh(mListView).execute();
                    String result = responseInfo.result;
                    MyNeedBean bean = JSON.parseObject(result, MyNeedBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg = bean.getMsg().getDesc();
                    // Status 0 means success; any other status leaves the list unchanged and shows
                    // nothing.
                    if (code == 0) {
                        // A null data list is treated as no more results; otherwise the page is
                        // appended to what earlier pages loaded.
                        if(bean.getData().getData()!=null){
                            mList.addAll(bean.getData().getData());
                            if(mList.size() != 0){
                                tv_tips.setVisibility(View.VISIBLE);
                                tv_edit.setVisibility(View.VISIBLE);
                            }
                            listAdapter.notifyDataSetChanged();
                        }else{
                            T.showToast(getApplicationContext(),"暂无更多信息");
                        }
                        // Hides the tips line again if, after this response, the list is still
                        // empty.
                        tipsShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the indicator is stopped and the library's message is shown
                // and logged.
                new FinishRefresh(mListView).execute();
                T.showToast(getApplication(), msg);
                Log.e(TAG, msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_need_iv_back:
                finish();
                break;
            // Toggles edit mode. Leaving it hides the bottom bar and selection boxes; entering it
            // always resets the select-all icon to unselected, whatever the choose flags hold.
            case R.id.my_need_tv_edit://编辑
                if(isEdit){
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_edit.setText("编辑");
                    tv_finish.setVisibility(View.GONE);
                    rl_checkAll.setVisibility(View.GONE);
                    listAdapter.show(false);
                    listAdapter.edit(false);
                    isEdit = false;
                }else{
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_edit.setText("完成");
                    rl_checkAll.setVisibility(View.VISIBLE);
                    listAdapter.show(true);
                    listAdapter.edit(true);
                    iv_check.setImageResource(R.mipmap.danxuan_nor);
                    isEdit = true;
                }
                break;
            // Sets every sub-item's choose flag to the opposite of isCheckAll. isCheckAll is only
            // updated inside the inner loop, so with no sub-items at all it stays as it was.
            // checkAll then rebuilds id and the label.
            case R.id.my_need_ll_checkall:
                if(isCheckAll){
                    for (int i = 0;i<mList.size();i++){
                        for(int j=0;j<mList.get(i).getInfo().size();j++){
                            mList.get(i).getInfo().get(j).setChoose(false);
                            isCheckAll = false;
                        }
                    }
                }else{
                    for (int i = 0;i<mList.size();i++){
                        for(int j=0;j<mList.get(i).getInfo().size();j++){
                            mList.get(i).getInfo().get(j).setChoose(true);
                            isCheckAll = true;
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
                checkAll();
                break;
            case R.id.my_need_tv_delete://删除
                // id is non-empty only if checkAll found at least one chosen sub-item.
                if(TextUtils.isEmpty(id)){
                    T.showToast(this,"请选择要删除的宝贝");
                }else{
                    abandonDialog();
                }
                break;
        }
    }

    /**
     * Builds a title-less confirmation dialog; confirm dismisses it and runs delete, cancel only
     * dismisses.
     */
    private void abandonDialog() {
        final Dialog abandonDialog = new Dialog(this);
        abandonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(this, R.layout.delete_dialog, null);
        abandonDialog.setContentView(v);
        abandonDialog.show();
        tv_confirm = (TextView) v.findViewById(R.id.abandon_publishi_dialog_confirm);
        tv_cancel = (TextView) v.findViewById(R.id.abandon_publishi_dialog_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abandonDialog.dismiss();
                delete();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abandonDialog.dismiss();
            }
        });
    }

    private void delete() {
        String delUrl = "";
        params = new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        // Drops the trailing comma left by checkAll, e.g. "12,15," becomes "12,15".
        if(!TextUtils.isEmpty(id)&&id.endsWith(",")){
            id = id.substring(0,id.length() - 1);
        }
        params.addBodyParameter("id",id);
        // Delete endpoint follows the same isNeed choice as the list endpoint.
        if(isNeed){
            delUrl = Url.delWantBuy;
        }else{
            delUrl = Url.delTransfer;
        }
        http.send(HttpRequest.HttpMethod.POST, delUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    PublishNeedBean bean = JSON.parseObject(result,PublishNeedBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg = bean.getMsg().getDesc();
                    // On success the list is reloaded from page 0 so deleted items disappear;
                    // other statuses only show the server's description.
                    if(code == 0){
                        T.showToast(getApplicationContext(),msg);
                        page = 0;
                        mList.clear();
                        listAdapter.notifyDataSetChanged();
                        getData();
                    }else{
                        T.showToast(getApplicationContext(),msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showToast(getApplicationContext(), msg);

            }
        });
    }

    private void tipsShow() {
        // Tips line is shown only while the list has at least one entry.
        if(mList == null||mList.size()==0){
            tv_tips.setVisibility(View.GONE);
        }else{
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans every sub-item of every entry, rebuilding id from scratch and deciding the select-all
     * state. isAllCheck starts true, so an empty list counts as all selected and shows the
     * deselect-all label. Example: entries with info sizes 2 and 1, where ids a and b are chosen
     * and c is not, give id "a,b,", isAllCheck false, and the label for select all.
     */
    public void checkAll(){
        id = "";
        boolean isAllCheck = true;
        for(int i = 0;i<mList.size();i++){
            for(int j = 0;j<mList.get(i).getInfo().size();j++){
                if(!mList.get(i).getInfo().get(j).isChoose()){
                    isAllCheck = false;
                }else{
                    position = j;
                    delId = mList.get(i).getInfo().get(j).getId();
                    id = id + delId + ",";
                }
            }
        }
        // Syncs icon, label and isCheckAll so the next select-all tap flips to the opposite state.
        if(isAllCheck){
            iv_check.setImageResource(R.mipmap.danxuan_sel);
            tv_all.setText("全不选");
            isCheckAll = true;
        }else{
            iv_check.setImageResource(R.mipmap.danxuan_nor);
            tv_all.setText("全选");
            isCheckAll = false;
        }
    }


}
