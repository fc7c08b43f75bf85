/*
 * Lets the user turn three kinds of notification on or off: private, group and about-me. Each
 * state lives in preferences under PrivateMessage, GroupsMessage and AboutMeMessage, which
 * LoginActivity seeds, and setView copies them into message1 to message3 and picks the on or off
 * icon. A tap on a row or its button calls toggle with the opposite state, which posts 1 or 0 to
 * that kind's setting endpoint. Only a status-0 reply writes the new value and calls setView
 * again, so the icons change only after the server accepts the setting.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.RootBean;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class MessageRemindActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout messageRemindLlSiliao;
    private ImageButton messageRemindIbSiliao;
    private RelativeLayout messageRemindLlChatroom;
    private ImageButton messageRemindIbChatroom;
    private RelativeLayout messageRemindLlAboutme;
    private ImageButton messageRemindIbAboutme;
    /**
     * message1 is private, message2 group and message3 about-me; setView overwrites all three
     * before any tap can read them.
     */
    boolean message1 = true;
    boolean message2 = true;
    boolean message3 = true;
    private String sessionId;
    /**
     * The editor is taken once when the activity is built and reused for every commit in toggle.
     */
    private SharedPreferences.Editor editor = Lib_StaticClass.preferences.edit();
    /**
     * Set by each toggle call and read inside its callback, to choose which preference key the
     * accepted state is written to.
     */
    private String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        initView();
        initListener();
        // The sessionId is read once here and sent with every toggle request made from this
        // screen.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        setView();
    }

    public void setView() {
        // A missing key defaults to true, so a kind never set by the server or by a tap shows as
        // on.
        message3 = Lib_StaticClass.preferences.getBoolean("AboutMeMessage", true);
        message2 = Lib_StaticClass.preferences.getBoolean("GroupsMessage", true);
        message1 = Lib_StaticClass.preferences.getBoolean("PrivateMessage", true);

        if (message3) {
            messageRemindIbAboutme.setImageResource(R.mipmap.kai);
        } else {
            messageRemindIbAboutme.setImageResource(R.mipmap.guan);
        }
        if (message2) {
            messageRemindIbChatroom.setImageResource(R.mipmap.kai);
        } else {
            messageRemindIbChatroom.setImageResource(R.mipmap.guan);
        }
        if (message1) {
            messageRemindIbSiliao.setImageResource(R.mipmap.kai);
        } else {
            messageRemindIbSiliao.setImageResource(R.mipmap.guan);
        }
    }

    private void initView() {
        messageRemindLlSiliao = (RelativeLayout) findViewById(R.id.message_remind_ll_siliao);
        messageRemindIbSiliao = (ImageButton) findViewById(R.id.message_remind_ib_siliao);
        messageRemindLlChatroom = (RelativeLayout) findViewById(R.id.message_remind_ll_chatroom);
        messageRemindIbChatroom = (ImageButton) findViewById(R.id.message_remind_ib_chatroom);
        messageRemindLlAboutme = (RelativeLayout) findViewById(R.id.message_remind_ll_aboutme);
        messageRemindIbAboutme = (ImageButton) findViewById(R.id.message_remind_ib_aboutme);
    }

    private void initListener() {
        messageRemindLlSiliao.setOnClickListener(this);
        messageRemindIbSiliao.setOnClickListener(this);
        messageRemindLlChatroom.setOnClickListener(this);
        messageRemindIbChatroom.setOnClickListener(this);
        messageRemindLlAboutme.setOnClickListener(this);
        messageRemindIbAboutme.setOnClickListener(this);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.message_remind;
    }

    @Override
    public String setTitile() {
        return "消息提醒";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_remind_ll_siliao:
            case R.id.message_remind_ib_siliao:
                // The expression is the negation of the current state, so toggle receives the
                // wanted new state; with message1 true it receives false and sends isPrivate=0.
                toggle(1, message1 ? false : true);
                break;
            case R.id.message_remind_ll_chatroom:
            case R.id.message_remind_ib_chatroom:
                toggle(2, message2 ? false : true);
                break;
            case R.id.message_remind_ll_aboutme:
            case R.id.message_remind_ib_aboutme:
                toggle(3, message3 ? false : true);
                break;
        }
    }

    /**
     * type 1, 2 and 3 select the private, group and about-me key, endpoint and parameter name;
     * isCheck becomes state 1 for on and 0 for off.
     */
    private void toggle(int type, final boolean isCheck) {
        String url = null;
        int state;
        if (isCheck) {
            state = 1;
        } else {
            state = 0;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        if (type == 1) {
            key = "PrivateMessage";
            url = Url.isPrivateSetting;
            params.addBodyParameter("isPrivate", state + "");
        } else if (type == 2) {
            key = "GroupsMessage";
            url = Url.isGroupSetting;
            params.addBodyParameter("isGroup", state + "");
        } else if (type == 3) {
            key = "AboutMeMessage";
            url = Url.isNoticeSetting;
            params.addBodyParameter("isNotice", state + "");
        }

        // The indeterminate dialog blocks further taps while the request runs, and both callbacks
        // dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "设置中...", true);
        dialog.show();
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    String result = responseInfo.result;
                    RootBean bean = JSON.parseObject(result, RootBean.class);
                    // The server's desc text is shown whatever the status, so a refused change
                    // still shows the server's reason.
                    showToast(bean.getMsg().getDesc());
                    if (bean.getMsg().getStatus() == 0) {
                        // isCheck is final so the callback can capture it; setView then reloads
                        // all three states from preferences and redraws their icons.
                        editor.putBoolean(key, isCheck).commit();
                        setView();
                    }
                } catch (Exception e) {
                    // A reply that fails to parse leaves the preference and the icons unchanged.
                    e.printStackTrace();
                    showToast("数据解析异常！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // On a network failure nothing is written, so the switch keeps its old state.
                showToast("网络异常，请检查网络！");
            }
        });
    }
}
