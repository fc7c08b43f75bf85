/*
 * Shows one part-time job and its paged message list. onCreate reads the job id from the intent,
 * and getData loads page 1, fills the text fields and builds the message adapter. Pulling up from
 * the bottom then requests later pages and appends them to pj_msgList. page tracks the last page
 * loaded: it is set to 1 when getData succeeds, raised before each pull-up request and lowered
 * again when that request fails. The back key is handled here and may clear a stored reply state
 * instead of closing the screen.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.PartTimeAdapter1;
import com.belvoro.university.bean.PartJobMessage;
import com.belvoro.university.bean.PartTimeDetails;
import com.belvoro.university.bean.PartTimeMsgAll;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;
import belvoro.com.sanmiaolibrary.tools.myview.ListViewForScrollView;

/**
 * 勤工俭学-详情
 */
public class MyPartTimeDetailsActivity extends BaseActivity {

    // 控件
    private PullToRefreshScrollView sv;
    /**
     * This list type is used so the list can sit inside the pull-to-refresh scroll view.
     */
    private ListViewForScrollView lv;
    private PartTimeAdapter1 adapter;

    private TextView tv_category, tv_num, tv_salary, tv_time, tv_address, tv_describe, tv_name, tv_tel, tv_msgCount;
    private LinearLayout ll_leave;
    private ProgressDialog dialog;
    /**
     * Both the adapter and the pull-up loader share this list; getData rebuilds it and pull-up
     * appends to it.
     */
    private List<PartJobMessage> pj_msgList;
    /**
     * Cached copy of the partTimeReply preference, read on each back press.
     */
    private boolean partTimeReply;

    /**
     * Example: after getData succeeds page is 1, so the first pull-up sends 2; if getData failed,
     * page is still 0 and the first pull-up sends 1.
     */
    private int page = 0;  //接口页数
    /**
     * Total message count from the details response, shown in tv_msgCount.
     */
    Integer size = 0;
    /**
     * Job id from the intent extra "id"; 0 when the extra is missing.
     */
    private int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // Cancelable, unlike the list screen's dialog; getData's callbacks dismiss it.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        showMessage().setVisibility(View.INVISIBLE);
        // initView and initData must run before getData, because its callback writes to the views
        // and to pj_msgList.
        initView();
        initData();
        getData();
        // Only pull-up is enabled, so onPullDownToRefresh is never triggered.
        sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request; the failure paths below lower it
                // again so the same page is retried.
                page++;
                String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
                RequestParams params = new RequestParams();
                params.addBodyParameter("sessionId", sessionId);
                params.addBodyParameter("pId", id + "");
                params.addBodyParameter("page", page + "");
                Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_msg_all, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String json = responseInfo.result;
                            // Ends the refresh animation before parsing, so it stops even if
                            // parsing throws.
                            sv.onRefreshComplete();
                            if (json != null) {
                                PartTimeMsgAll bean = JSON.parseObject(json, PartTimeMsgAll.class);
                                // Each item is copied field by field into a PartJobMessage, the
                                // type the adapter's list holds.
                                List<PartTimeMsgAll.Data.PartJobMessage> list = bean.getData().getPartJobMessage();
                                if (list != null) {
                                    for (int i = 0;i<list.size();i++) {
                                        PartJobMessage pj_msg = new PartJobMessage();
                                        pj_msg.setM_id(list.get(i).getM_id());
                                        pj_msg.setUsername(list.get(i).getUsername());
                                        pj_msg.setContent(list.get(i).getContent());
                                        pj_msg.setCreateDate(list.get(i).getCreateDate());
                                        pj_msg.setId(list.get(i).getId());
                                        pj_msg.setImage(list.get(i).getImage());
                                        pj_msg.setPartJobId(list.get(i).getPartJobId());
                                        pj_msg.setMessagedMid(list.get(i).getMessagedMid());
                                        pj_msg.setMessageUserName(list.get(i).getMessageUserName());
                                        pj_msgList.add(pj_msg);
                                    }
                                }
                                // New items are appended after the existing ones and are not
                                // checked for duplicates.
                                adapter.notifyDataSetChanged();
                            } else {
                                // A null body counts as a failed load, so the page number is
                                // rolled back.
                                page--;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sv.onRefreshComplete();
                        // Rolls back the increment so the next pull-up asks for the same page
                        // again.
                        page--;
                    }
                });

            }
        });
    }

    private void initData() {
        id = getIntent().getIntExtra("id", 0);
        // Created here before any request, so the callbacks can always add to it.
        pj_msgList = new ArrayList<>();
    }

    private void getData() {
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("pId", id + "");
        // The details request always loads the first page of messages.
        params.addBodyParameter("page", "1");
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.myPartJobInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Set before parsing, so page is 1 even if the status check below fails.
                    page = 1;
                    String json = responseInfo.result;
                    PartTimeDetails bean = JSON.parseObject(json, PartTimeDetails.class);
                    if (bean.getMsg().getStatus() == 0) {
                        PartTimeDetails.Data.PartJobInfo partTime = bean.getData().getPartJobInfo();
                        String category = partTime.getName();
                        // Each field falls back to an empty string when the server omits it.
                        if (category != null) {
                            tv_category.setText(category);
                        } else {
                            tv_category.setText("");
                        }
                        String num = partTime.getNeedCount();
                        if (num != null) {
                            tv_num.setText(num);
                        } else {
                            tv_num.setText("");
                        }
                        String salary = partTime.getWages();
                        if (salary != null) {
                            tv_salary.setText(salary);
                        } else {
                            tv_salary.setText("");
                        }
                        String time = partTime.getWorkTime();
                        if (time != null) {
                            tv_time.setText(time);
                        } else {
                            tv_time.setText("");
                        }
                        String address = partTime.getAddress();
                        if (address != null) {
                            tv_address.setText(address);
                        } else {
                            tv_address.setText("");
                        }
                        String describe = partTime.getIntroduce();
                        if (describe != null) {
                            tv_describe.setText(describe);
                        } else {
                            tv_describe.setText("");
                        }
                        String name = partTime.getLinkman();
                        if (name != null) {
                            tv_name.setText(name);
                        } else {
                            tv_name.setText("");
                        }
                        String tel = partTime.getLinkPhone();
                        if (tel != null) {
                            tv_tel.setText(tel);
                        } else {
                            tv_tel.setText("");
                        }
                        // 留言列表
                        size = bean.getData().getPartJobInfo().getMessageListSize();

                        ll_leave.setVisibility(View.VISIBLE);
                        tv_msgCount.setText("留言（" + size + "）");
                        List<PartTimeDetails.Data.PartJobInfo.PartJobMessageList> partTimeList = bean.getData().getPartJobInfo().getPartJobMessageList();
                        // Clears the list first, so a second load does not duplicate messages.
                        pj_msgList.clear();
                        for (int i = 0;i<partTimeList.size();i++) {
                            PartJobMessage pj_msg = new PartJobMessage();
                            pj_msg.setM_id(partTimeList.get(i).getM_id());
                            pj_msg.setUsername(partTimeList.get(i).getUsername());
                            pj_msg.setContent(partTimeList.get(i).getContent());
                            pj_msg.setCreateDate(partTimeList.get(i).getCreateDate());
                            pj_msg.setId(partTimeList.get(i).getId());
                            pj_msg.setImage(partTimeList.get(i).getImage());
                            pj_msg.setPartJobId(partTimeList.get(i).getPartJobId());
                            pj_msg.setMessagedMid(partTimeList.get(i).getMessagedMid());
                            pj_msg.setMessageUserName(partTimeList.get(i).getMessageUserName());
                            pj_msgList.add(pj_msg);
                        }
                        // The adapter gets tv_msgCount, so it can update the count label itself.
                        adapter = new PartTimeAdapter1(MyPartTimeDetailsActivity.this, pj_msgList,tv_msgCount);
                        lv.setAdapter(adapter);
                    }
                    // Reached on any parsed status, so the dialog closes even when nothing is
                    // shown.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // A parse or view error still closes the dialog, leaving the fields blank.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }

    private void initView() {
        sv = (PullToRefreshScrollView) findViewById(R.id.sv_part_time_details);
        tv_category = (TextView) findViewById(R.id.tv_part_time_details_category);
        tv_num = (TextView) findViewById(R.id.tv_part_time_details_num);
        tv_salary = (TextView) findViewById(R.id.tv_part_time_details_salary);
        tv_time = (TextView) findViewById(R.id.tv_part_time_details_time);
        tv_address = (TextView) findViewById(R.id.tv_part_time_details_address);
        tv_describe = (TextView) findViewById(R.id.tv_part_time_details_describe);
        tv_name = (TextView) findViewById(R.id.tv_part_time_details_name);
        tv_tel = (TextView) findViewById(R.id.tv_part_time_details_tel);
        ll_leave = (LinearLayout) findViewById(R.id.ll_part_time_leave);
        lv = (ListViewForScrollView) findViewById(R.id.lvsv_part_time);
        tv_msgCount = (TextView) findViewById(R.id.part_time_leave_msg_count);
    }

    @Override
    public boolean showBack() {
        // BaseActivity draws a back button in its title bar.
        return true;
    }

    @Override
    public int setMyContentView() {
        // Content layout that BaseActivity inflates for this screen.
        return R.layout.my_part_time_details_include;
    }

    @Override
    public String setTitile() {
        return "兼职";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled; other keys pass through to nothing here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            partTimeReply = Lib_StaticClass.preferences.getBoolean("partTimeReply", false);
            // When the reply flag is set, the first back press clears the flag and resets
            // partTimeReplyId to "-1", and the screen stays open.
            if (partTimeReply) {
                Lib_StaticClass.preferences.edit().putBoolean("partTimeReply", false).commit();
                Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "-1").commit();
            } else {
                finish();
            }
        }
        // false is returned in every case, and super.onKeyDown is never called.
        return false;
    }
}
