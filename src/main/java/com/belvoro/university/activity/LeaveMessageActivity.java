/*
 * Shows the user's message list, loaded in one POST to msgList behind a progress dialog. Tapping a
 * row posts the message id to isRead and, when that succeeds, opens a detail screen picked by the
 * message's mtype. list is the adapter's backing list and is cleared and refilled on each load.
 * sessionId is stored by getData and reused by onItemClick, and clickedPosition carries the tapped
 * row into the isRead callback.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.LeaveMsgAdapter;
import com.belvoro.university.bean.IsReadBean;
import com.belvoro.university.bean.LeaveMsgBean;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class LeaveMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_msg;
    /**
     * Shared with the adapter, so it is cleared and filled in place for notifyDataSetChanged to
     * show changes.
     */
    private List<LeaveMsgBean.Data.MessageList> list;
    private LeaveMsgAdapter adapter;
    private ProgressDialog dialog;
    private String sessionId;
    /**
     * Set on each tap and read again when the isRead response arrives, so it holds whichever row
     * was tapped last at that moment.
     */
    int clickedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        lv_msg = (ListView) findViewById(R.id.lv_leave_msg);
        lv_msg.setOnItemClickListener(this);
        list = new ArrayList<>();
        // The last argument makes the dialog cancelable; it is dismissed on success, on exception
        // and on failure.
        dialog = ProgressDialog.show(this, "", "正在加载", true, true);
        adapter = new LeaveMsgAdapter(list, this);
        lv_msg.setAdapter(adapter);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Kept in a field so onItemClick sends the same session id.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.msgList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.e("留言", responseInfo.result);
                    String result = responseInfo.result;
                    LeaveMsgBean bean = JSON.parseObject(result, LeaveMsgBean.class);
                    // The list is cleared before the status check, so a non-zero status leaves an
                    // empty list on screen.
                    list.clear();
                    if (bean.getMsg().getStatus()==0){
                        list.addAll(bean.getData().getMessageList());
                    }
                    adapter.notifyDataSetChanged();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("!!!!!!!!!!!!!", msg);
                if (dialog != null) {
                    dialog.dismiss();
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
        return R.layout.leave_message;
    }

    @Override
    public String setTitile() {
        return "留言";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        clickedPosition = i;
        // This is the message's own id, sent to mark it read; the detail screens get getMsgId
        // instead.
        int id = list.get(clickedPosition).getId();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("id", id + "");
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.isRead, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    IsReadBean bean = JSON.parseObject(result, IsReadBean.class);
                    if (bean.getMsg().getStatus() == 0) {
                        // mtype 1 opens part-time details; 5 and 6 open transfer details with
                        // isBuy false for 5 and true for 6; other types are marked read but open
                        // nothing.
                        int mtype = list.get(clickedPosition).getMtype();
                        Intent intent = new Intent();
                        if (mtype == 1) {
                            //兼职留言
                            intent.setClass(LeaveMessageActivity.this, PartTimeDetailsActivity.class);
                            intent.putExtra("id", list.get(clickedPosition).getMsgId());
                            startActivity(intent);
                        } else if (mtype == 5 || mtype == 6) {
                            intent.setClass(LeaveMessageActivity.this, MyTransferDetailsActivity.class);
                            intent.putExtra("id", list.get(clickedPosition).getMsgId());
                            if (mtype == 5) {
                                intent.putExtra("isBuy", false);
                            } else if (mtype == 6) {
                                intent.putExtra("isBuy", true);
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
