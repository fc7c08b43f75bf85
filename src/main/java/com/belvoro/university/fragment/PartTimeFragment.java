/*
 * Lists part-time jobs fetched by POST from Url.part_time_list, filtered by a category id sent as
 * "ptId". A popup of categories loaded from Url.partJobType changes the filter and the header
 * label. A pull-down, onResume and becoming visible again each reset the label and reload the
 * unfiltered list. onActivityCreated has to run initView before initAdapter and getData, because
 * jobList and lv are created there. It also has to run showPopWindow before the category listener
 * is attached, because that method creates lv_category.
 */
package com.belvoro.university.fragment;

import com.belvoro.university.tools.Url;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.activity.PartTimeDetailsActivity;
import com.belvoro.university.adapter.MyPartTimeAdapter;
import com.belvoro.university.adapter.PartTimeCategoryAdapter;
import com.belvoro.university.bean.PartTimeCategory;
import com.belvoro.university.bean.PartTimeList;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class PartTimeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private LinearLayout ll_category;
    private PullToRefreshListView lv;
    private TextView typetext;
    private MyPartTimeAdapter adapter;
    private List<PartTimeList.Data.PartJobList> jobList;
    private ListView lv_category;
    private PartTimeCategoryAdapter pc_adapter;
    /**
     * Created in showPopWindow; onClick checks it for null before toggling.
     */
    PopupWindow pop;
    /**
     * Stays null until the category request succeeds; replaced with the server's list on each
     * success.
     */
    List<PartTimeCategory.Data.Types> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls and detached from its previous
        // parent first, because a view can have only one parent.
        if (view == null)
            view = inflater.inflate(R.layout.part_time, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) parent.removeView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initAdapter();
        // onResume runs reset() right after this, so on first display the unfiltered list is
        // requested twice.
        getData("");
        showPopWindow();
        initListener();
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typetext.setText(list.get(position).getName());
                pop.dismiss();
                // The selected category's numeric id is sent as a string ptId.
                getData(list.get(position).getId() + "");
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                typetext.setText("类型");
                getData("");
            }

            // Left empty; the mode set in initView only allows pulling from the start.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it goes back to the unfiltered list.
        if(!hidden){
            reset();
        }
    }

    private void getData(String id) {
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        // The reset and pull-down paths send an empty ptId; "flag" is always empty.
        params.addBodyParameter("ptId", id);
        params.addBodyParameter("flag", "");
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_list, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is stopped first, so it also stops when the status is non-zero or
                // parsing throws.
                lv.onRefreshComplete();
                String result = responseInfo.result;
                PartTimeList bean = JSON.parseObject(result, PartTimeList.class);
                // Only status 0 replaces the rows; any other status leaves the previous rows
                // shown.
                if (bean.getMsg().getStatus() == 0) {
                    // Cleared and refilled in place so the adapter's list reference stays valid.
                    jobList.clear();
                    jobList.addAll(bean.getData().getPartJobList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv.onRefreshComplete();
            }
        });
    }

    private void initAdapter() {
        // jobList must already exist, which initView guarantees when it runs first.
        adapter = new MyPartTimeAdapter(getActivity(), jobList);
        lv.setAdapter(adapter);
    }

    private void initListener() {
        ll_category.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    private void initView() {
        ll_category = (LinearLayout) view.findViewById(R.id.ll_part_time_category);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_part_time_category);
        typetext = (TextView) view.findViewById(R.id.typetext_part_time_category);
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        jobList = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // The same tap on ll_category opens and closes the popup.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown(ll_category);
        }
    }

    private void showPopWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.part_time_category, null);

        // The last argument makes the popup focusable.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv_category = (ListView) view.findViewById(R.id.lv_part_time_category_);

        pop.setTouchable(true);

        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.part_time_category));
        pop.setBackgroundDrawable(color);

        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.partJobType, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                PartTimeCategory bean = JSON.parseObject(result, PartTimeCategory.class);
                if (bean.getMsg().getStatus() == 0) {
                    // A new adapter is created for each loaded list instead of notifying an
                    // existing one.
                    list = bean.getData().getTypes();
                    pc_adapter = new PartTimeCategoryAdapter(getActivity(), list);
                    lv_category.setAdapter(pc_adapter);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PartTimeDetailsActivity.class);
        // position includes the pull-to-refresh header row
        int id1 = jobList.get(position - 1).getID();
        intent.putExtra("id", id1);
        getActivity().startActivity(intent);
    }

    public void reset(){
        // typetext is null until initView runs, so calls from onHiddenChanged or onResume before
        // the view is set up do nothing.
        if (typetext != null) {
            typetext.setText("类型");
            getData("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reset();
    }
}
