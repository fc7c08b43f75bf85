/*
 * Shows the transfer list of idle items and opens the same detail screen as the buy list, marked
 * as not a buy. Unlike the buy list, the inflated view is kept across onCreateView calls and
 * detached from its old parent, and the list, click and refresh listeners are wired in
 * onActivityCreated. Each resume and each pull-down calls getData, which posts the stored session
 * id, parses the reply into RootBean and, on status 0, swaps in a new list and adapter.
 * onItemClick reads that same list.
 */
package com.belvoro.university.fragment;

import com.belvoro.university.tools.Url;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belvoro.university.activity.IdleItemDetailsActivity;
import com.belvoro.university.adapter.MyIdleBuyAdapter;
import com.belvoro.university.bean.DataDetails;
import com.belvoro.university.bean.RootBean;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class IdleTransferFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView lv_transfer;
    private MyIdleBuyAdapter adapter;
    private View view;
    private List<DataDetails> list;
    private ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.idle_transfer, null);
        }
        // A reused view may still be attached to the container from a previous creation. A view
        // can have only one parent, so it is removed first; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already set. It repeats each time the activity is
        // created, which rebinds the listeners on the same list.
        initView();

        initListener();
        lv_transfer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Unlike the buy list, each call shows a new progress dialog and stores it in the field
        // for the callback to dismiss.
        dialog = ProgressDialog.show(getActivity(), "", "正在加载...", false, false);
        RequestParams params = new RequestParams();
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        params.addBodyParameter("sessionId", sessionId);

        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.idle_transfer, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // Ends the pull animation before parsing, so it stops whether or not the reply
                // parses.
                lv_transfer.onRefreshComplete();
                try {
                    RootBean bean = JSON.parseObject(result, RootBean.class);
                    int code = bean.getMsg().getStatus();
                    if (code == 0) {
                        list = bean.getData().getData();
                        // The adapter is replaced only when the reply carries a list.
                        if (list != null) {
                            adapter = new MyIdleBuyAdapter(list, getActivity());
                            lv_transfer.setAdapter(adapter);
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are only logged here; no message is shown to the user, unlike
                    // in the buy list.
                    e.printStackTrace();
                }
                // Reached after both a normal parse and a caught exception, so the dialog closes
                // on every reply.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures end the refresh and close the dialog without showing any message.
                lv_transfer.onRefreshComplete();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initListener() {
        lv_transfer.setOnItemClickListener(this);
    }

    private void initView() {
        lv_transfer = (PullToRefreshListView) view.findViewById(R.id.lv_idle_transfer);
        lv_transfer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // The header row shifts positions by one: the first entry arrives as i = 1 and maps to
        // list index 0.
        int id = list.get(i - 1).getTypeid();
        String name = list.get(i - 1).getName();
        intent.putExtra("typeId",id);
        intent.putExtra("name",name);
        // false marks this as a transfer entry; the buy list passes true for the same key.
        intent.putExtra("isBuy",false);
        intent.setClass(getActivity(),IdleItemDetailsActivity.class);
        getActivity().startActivity(intent);
    }
}
