/*
 * Shows how many system notices and left messages are unread, fetching both counts every time the
 * screen resumes. getNewMsg posts the stored sessionId to the haveMsg endpoint; on status 0 it
 * stores the two counts and calls initData to draw them. Tapping a row opens SystemMessageActivity
 * or LeaveMessageActivity, and returning from either triggers onResume and a new fetch.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.HaveMsgBean;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class MessageNotificationActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_leave_msg;
    private RelativeLayout rl_system_msg;
    private TextView tv_system_context;
    private TextView tv_leave_msg_context;
    private TextView tv_system_count;
    private TextView tv_leave_msg_count;
    /**
     * Both counts stay null until the first successful response; initData is only called after
     * getNewMsg has set them.
     */
    private Integer noticeCount;
    private Integer msgCount;
    private String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);

        // Hides the view that BaseActivity's showMessage returns, so it takes no part on this
        // screen.
        showMessage().setVisibility(View.INVISIBLE);
        initView();
        initListener();
    }

    /**
     * A nonzero count shows its badge and a sentence with the number, so noticeCount 3 shows badge
     * "3"; zero hides the badge with GONE and shows the empty-state text instead.
     */
    private void initData() {
        if (noticeCount != 0) {
            tv_system_count.setVisibility(View.VISIBLE);
            // Joining the count with "" passes a String, because TextView.setText(int) would treat
            // the number as a string resource id.
            tv_system_count.setText("" + noticeCount);
            tv_system_context.setText("您有" + noticeCount + "条系统消息");
        } else {
            tv_system_count.setVisibility(View.GONE);
            tv_system_context.setText("没有系统消息");
        }
        if (msgCount != 0) {
            tv_leave_msg_count.setVisibility(View.VISIBLE);
            tv_leave_msg_count.setText("" + msgCount);
            tv_leave_msg_context.setText("您有" + msgCount + "条留言");
        } else {
            tv_leave_msg_count.setVisibility(View.GONE);
            tv_leave_msg_context.setText("还没有收到留言哦");
        }
    }

    private void initListener() {
        rl_leave_msg.setOnClickListener(this);
        rl_system_msg.setOnClickListener(this);
    }

    private void initView() {
        rl_leave_msg = (RelativeLayout) findViewById(R.id.rl_leave_msg);
        rl_system_msg = (RelativeLayout) findViewById(R.id.rl_system_msg);
        tv_system_context = (TextView) findViewById(R.id.tv_tv_system_msg_context);
        tv_leave_msg_context = (TextView) findViewById(R.id.tv_tv_leave_msg_context);
        tv_system_count = (TextView) findViewById(R.id.tv_message_msg_count);
        tv_leave_msg_count = (TextView) findViewById(R.id.tv_leave_msg_count);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.message_notification;
    }

    @Override
    public String setTitile() {
        return "消息提醒";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_system_msg:
                goToActivity(SystemMessageActivity.class);
                break;
            case R.id.rl_leave_msg:
                goToActivity(LeaveMessageActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the counts after the user reads
        // messages on the screens opened from here.
        getNewMsg();
    }

    private void getNewMsg() {
        // The sessionId is read from preferences on every fetch, so it is whatever LoginActivity
        // saved last.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.haveMsg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                HaveMsgBean bean = JSON.parseObject(result, HaveMsgBean.class);
                // A nonzero status leaves the fields and views as they were.
                if (bean.getMsg().getStatus() == 0) {
                    noticeCount = bean.getData().getNoticeCount();
                    msgCount = bean.getData().getMsgCount();
                    initData();
                }
            }

            // A network failure also leaves the previous counts on screen.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
}
