/*
 * Shows one list of idle-item entries fetched from the server and opens a detail screen for the
 * tapped entry. Every resume and every pull-down calls getData, which posts the stored session id,
 * parses the reply into RootBean and, on status 0, replaces the list field and the adapter
 * together. The list field is shared between the network callback and onItemClick, so taps read
 * whatever the last successful load stored. Only pull-from-start is enabled, and the pull-up
 * callback does nothing.
 */
package com.belvoro.university.fragment;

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
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class IdleBuyFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView lv_buy;
    private MyIdleBuyAdapter adapter;
    private View view;
    /**
     * Entries of the last successful load. It stays null until a reply with status 0 and a
     * non-null data list arrives, and onItemClick indexes into it.
     */
    private List<DataDetails> list;
    private ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.idle_buy, null);
        initView();
        initListener();


        // Pull-down reloads the same data as onResume. The up-pull handler is empty, which matches
        // the PULL_FROM_START mode set in initView.
        lv_buy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so coming back from the detail screen fetches the list again.
        getData();
    }

    private void initListener() {
        lv_buy.setOnItemClickListener(this);
    }

    private void initView() {
        lv_buy = (PullToRefreshListView) view.findViewById(R.id.lv_idle_buy);
        lv_buy.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // Click positions count the refreshable list's header row, so data rows start at 1.
        // Tapping the first entry gives i = 1 and reads list index 0.
        int id = list.get(i - 1).getTypeid();
        String name = list.get(i - 1).getName();
        intent.putExtra("typeId",id);
        intent.putExtra("name",name);
        // true tells the detail screen the entry came from the buy list; the transfer list sends
        // false under the same key.
        intent.putExtra("isBuy",true);
        intent.setClass(getActivity(),IdleItemDetailsActivity.class);
        getActivity().startActivity(intent);
    }

    public void getData() {
        // The dialog is created and shown only on the first call. Later calls find the field
        // already set and show no new progress dialog.
        if (dialog == null) {
            dialog = ProgressDialog.show(getActivity(), "", "正在加载...", false, false);
        }
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // An empty string is sent when no session id has been stored.
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.idle_buy, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    RootBean bean = JSON.parseObject(result, RootBean.class);
                    int code = bean.getMsg().getStatus();
                    // Ends the pull animation before the status check, so it stops even when the
                    // server reports a nonzero status.
                    lv_buy.onRefreshComplete();
                    if (code == 0) {
                        list = bean.getData().getData();
                        // The adapter is rebuilt only when the reply carries a list; otherwise the
                        // existing adapter is not touched.
                        if (list != null) {
                            adapter = new MyIdleBuyAdapter(list, getActivity());
                            lv_buy.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or null-field exception ends the refresh and shows a
                    // parse-failure toast.
                    lv_buy.onRefreshComplete();
                    T.showToast(getActivity(), "解析失败");
                }
                // Reached after both a normal parse and a caught exception, so the dialog is
                // dismissed on every reply.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures show the same toast text as parse failures.
                lv_buy.onRefreshComplete();
                T.showToast(getActivity(), "解析失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

}
