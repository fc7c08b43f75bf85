/*
 * Shows one part-time job posting and its message thread, and lets the user post a top-level
 * message or a reply to an existing one. onCreate binds the views, reads the job id from the
 * intent and calls getData. getData loads the details plus the first page of messages into
 * pj_msgList and builds the adapter. Pulling up fetches further pages and appends them to the same
 * list. publish posts text to the server, reloads through getData and broadcasts a group chat
 * notice via sendhxmessage. Reply mode is shared through the preference keys "partTimeReply" and
 * "partTimeReplyId"; this activity only reads them or resets them to false and "-1".
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.PartTimeAdapter;
import com.belvoro.university.bean.PartJobMessage;
import com.belvoro.university.bean.PartTimeDetails;
import com.belvoro.university.bean.PartTimeMsgAll;
import com.belvoro.university.bean.PartTimePublish;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;
import belvoro.com.sanmiaolibrary.tools.myview.ListViewForScrollView;

public class PartTimeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView sv;
    private TextView tv_category;
    private TextView tv_num;
    private TextView tv_salary;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_describe;
    private TextView tv_name;
    private TextView tv_tel;
    private LinearLayout ll_leave;
    /**
     * List view sized to sit inside the scroll view; it shows pj_msgList through the adapter.
     */
    private ListViewForScrollView lv;
    /**
     * Backing list for the adapter. getData clears and refills it, and the pull-up handler appends
     * to it; both mutate this same instance.
     */
    private List<PartJobMessage> pj_msgList;
    private LinearLayout ll_leave_msg;
    private EditText et_leave_msg;
    private TextView tv_leave_msg_publish;
    private EditText et_reply;
    private LinearLayout ll_reply;
    private TextView tv_reply_publish;
    private PartTimeAdapter adapter;
    /**
     * Job posting id taken from the intent extra "id" (0 when absent) and sent as "pId" in every
     * request.
     */
    private int id;
    /**
     * Last message page requested. It is 0 until getData succeeds and sets it to 1, so the first
     * pull-up asks for page 2.
     */
    private int page=0;
    /**
     * Cached copy of the "partTimeReply" preference, refreshed only when back is pressed.
     */
    private boolean partTimeReply;
    /**
     * The progress dialog currently on screen. publish replaces it with a new one, so dismissing
     * it always targets the latest dialog.
     */
    private ProgressDialog dialog;
    private TextView tv_msgCount;

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.part_time_details_include;
    }

    @Override
    public String setTitile() {
        return "兼职";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // Clears any reply target left in preferences by an earlier screen, so the first post here
        // is treated as a top-level message unless reply mode is entered again.
        Lib_StaticClass.preferences.edit().putBoolean("partTimeReply", false).putString("partTimeReplyId", "-1").commit();
        // The dialog is cancelable, so the user can dismiss it with back while the details are
        // loading.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        // INVISIBLE hides the base activity's message view but keeps its layout space.
        showMessage().setVisibility(View.INVISIBLE);
        // initView must run first because initListener and the watchers below attach to the views
        // it looks up; initData must run before getData because the request needs id.
        initView();
        initListener();
        initData();
        getData();
        // Only pull-from-end is enabled, which is why the pull-down callback below is empty.
        sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page counter moves forward before the request and is rolled back on failure
                // or a null body, so a failed load is retried for the same page next time.
                page++;

                final String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
                RequestParams params = new RequestParams();
                params.addBodyParameter("sessionId", sessionId);
                params.addBodyParameter("pId", id + "");
                params.addBodyParameter("page", page + "");
                Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_msg_all, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            // Ends the refresh animation before parsing, so the spinner stops even
                            // if parsing throws.
                            sv.onRefreshComplete();
                            if (null != result) {
                                Log.e("--------", result);
                                PartTimeMsgAll bean = JSON.parseObject(result, PartTimeMsgAll.class);
                                // The response has its own nested message type; each entry is
                                // copied field by field into the PartJobMessage type the adapter
                                // uses.
                                List<PartTimeMsgAll.Data.PartJobMessage> list = bean.getData().getPartJobMessage();

                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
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
                                // The adapter holds the same pj_msgList reference, so appending
                                // and notifying is enough to show the new rows.
                                adapter.notifyDataSetChanged();
                            } else {
                                page--;
                            }

                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sv.onRefreshComplete();
                        page--;
                    }
                });
            }
        });
        // Changes the publish button's background according to whether the trimmed text is empty.
        // This is only visual; onClick checks for empty input again.
        et_leave_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String leave_msg = et_leave_msg.getText().toString().trim();
                if ("".equals(leave_msg)) {
                    tv_leave_msg_publish.setBackgroundColor(getResources().getColor(R.color.my_transfer_detail_date));
                } else {
                    tv_leave_msg_publish.setBackgroundColor(getResources().getColor(R.color.login_color));

                }
            }
        });
        // Same empty or non-empty colour switch as above, for the reply field and its button.
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String reply = et_reply.getText().toString().trim();
                if ("".equals(reply)) {
                    tv_reply_publish.setBackgroundColor(getResources().getColor(R.color.my_transfer_detail_date));
                } else {
                    tv_reply_publish.setBackgroundColor(getResources().getColor(R.color.login_color));
                }
            }
        });
    }

    /**
     * Runs before getData so that id and the list exist when the first response arrives.
     */
    private void initData() {
        id=getIntent().getIntExtra("id",0);
        pj_msgList = new ArrayList<PartJobMessage>();

    }


    /**
     * Always requests page "1" of messages together with the posting details, then rebuilds the
     * list and the adapter. It runs once from onCreate and again after each successful publish,
     * which is how a new message appears.
     */
    private void getData() {

        final String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("pId", id + "");
        params.addBodyParameter("page", "1");
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_details, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // Resets paging on every reload. After a publish, for example, page goes back
                    // to 1 even if earlier pull-ups had reached page 4.
                    page=1;
                    String result = responseInfo.result;
                    Log.e("`````````",result);
                    PartTimeDetails details = JSON.parseObject(result, PartTimeDetails.class);
                    // Status 0 is treated as success. Any other status shows the server's desc
                    // text in a toast and closes the screen.
                    if (details.getMsg().getStatus() == 0) {
                        PartTimeDetails.Data.PartJobInfo info = details.getData().getPartJobInfo();

                        String category = info.getName();
                        // Each null field is shown as an empty string rather than leaving the
                        // label's previous text in place; the same pattern repeats for every field
                        // below.
                        if (category != null) {
                            tv_category.setText(category);
                        }else{
                            tv_category.setText("");
                        }

                        String num = info.getNeedCount();
                        if (num != null) {
                            tv_num.setText(num);
                        }else{
                            tv_num.setText("");
                        }

                        String wage = info.getWages();
                        if (wage != null) {
                            tv_salary.setText(wage);
                        }else{
                            tv_salary.setText("");
                        }

                        String time = info.getWorkTime();
                        if (time!= null) {
                            tv_time.setText(time);
                        }else{
                            tv_time.setText("");
                        }

                        String address = info.getAddress();
                        if (address!= null) {
                            tv_address.setText(address);
                        }else{
                            tv_address.setText("");
                        }

                        String intoduce = info.getIntroduce();
                        if (intoduce!= null) {
                            tv_describe.setText(intoduce);
                        }else{
                            tv_describe.setText("");
                        }
                        String name = info.getLinkman();
                        if (name!= null) {
                            tv_name.setText(name);
                        }else{
                            tv_name.setText("");
                        }

                        String tel = info.getLinkPhone();
                        if (tel!= null) {
                            tv_tel.setText(tel);
                        }else{
                            tv_tel.setText("");
                        }
                        // The count label uses the server's messageListSize, not the number of
                        // rows loaded so far. With 25 messages and only the first page loaded, it
                        // still reads 留言（25）.
                        Integer size= details.getData().getPartJobInfo().getMessageListSize();
                        ll_leave.setVisibility(View.VISIBLE);
                        tv_msgCount.setText("留言（"+size+"）");
                        List<PartTimeDetails.Data.PartJobInfo.PartJobMessageList> partTimeList = details.getData().getPartJobInfo().getPartJobMessageList();
                        // Cleared before refilling so that a reload after publishing does not
                        // duplicate the rows already shown.
                        pj_msgList.clear();
                        for (int i = 0; i < partTimeList.size(); i++) {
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
                        // A fresh adapter is built on each load and given both input containers
                        // along with the list.
                        adapter = new PartTimeAdapter(PartTimeDetailsActivity.this, pj_msgList, ll_leave_msg, ll_reply);
                        lv.setAdapter(adapter);
                    } else {
                        T.showToast(PartTimeDetailsActivity.this, details.getMsg().getDesc());
                        PartTimeDetailsActivity.this.finish();
                    }
                    // The dialog is dismissed on success, on a non-zero status, on exceptions and
                    // on failure, because both onCreate and publish show one before calling here.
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
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Both publish buttons route to this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        tv_leave_msg_publish.setOnClickListener(this);
        tv_reply_publish.setOnClickListener(this);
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
        ll_leave_msg = (LinearLayout) findViewById(R.id.ll_part_time_details_leave_msg_edit);
        et_leave_msg = (EditText) findViewById(R.id.et_part_time_leave_msg);
        tv_leave_msg_publish = (TextView) findViewById(R.id.tv_part_time_details_leave_msg_publish);
        ll_reply = (LinearLayout) findViewById(R.id.ll_part_time_details_reply);
        et_reply = (EditText) findViewById(R.id.et_part_time_details_reply);
        tv_reply_publish = (TextView) findViewById(R.id.tv_part_time_details_reply);
        tv_msgCount= (TextView) findViewById(R.id.part_time_leave_msg_count);
    }

    @Override
    public void onClick(View v) {
        // Each branch hides the keyboard before validating, so it closes even when the input is
        // rejected. Both branches end in publish, which decides between message and reply from the
        // stored reply id rather than from which button was tapped.
        switch (v.getId()) {
            case R.id.tv_part_time_details_leave_msg_publish:
                String msg = et_leave_msg.getText().toString().trim();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_leave_msg.getWindowToken(), 0);
                if ("".equals(msg)) {
                    T.showToast(this, "请输入留言内容");
                } else {

                   publish(msg);

                }

                break;
            case R.id.tv_part_time_details_reply:
                String reply = et_reply.getText().toString().trim();
                //隐藏键盘
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                if ("".equals(reply)) {
                    T.showToast(this, "请输入回复内容");
                } else {
                  publish(reply);
                }
                break;
        }
    }

    /**
     * Posts msg for this job. The stored reply id picks the mode: "-1" sends an empty mId for a
     * top-level message, and any other value is sent as the mId being replied to. For example, a
     * stored "17" sends mId "17" and later notifies with type "2".
     */
    private void publish(final String msg) {
        // Replaces the dialog field. The getData call made on success is what dismisses it.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("pId", id + "");
        // Read once and captured here, because the preference is reset in the callback before mId
        // is used to choose the notification type.
        final String mId= Lib_StaticClass.preferences.getString("partTimeReplyId", "-1");
        if("-1".equals(mId)) {
            params.addBodyParameter("mId","");
        }else{
            params.addBodyParameter("mId",mId);
        }
        params.addBodyParameter("content", msg);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_add_msg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //去除mId
                Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "-1").commit();
                try {
                    String result = responseInfo.result;
                    PartTimePublish bean = JSON.parseObject(result, PartTimePublish.class);
                    // On success the screen returns to leave-message mode: the reply bar is
                    // hidden, both fields and hints are reset, and the reply flags are cleared.
                    if (bean.getMsg().getStatus() == 0) {
                        ll_leave_msg.setVisibility(View.VISIBLE);
                        ll_reply.setVisibility(View.GONE);
                        et_reply.setText("");
                        et_leave_msg.setText("");
                        et_reply.setHint("回复");
                        et_leave_msg.setHint("请输入留言...");
                        Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "-1").putBoolean("partTimeReply", false).commit();
                        // Reloads details and messages, which also dismisses the progress dialog.
                        getData();
                        // Uses the captured mId, not the preference that was just reset, so a
                        // reply is still announced as a reply (type "2").
                        if("-1".equals(mId)){
                            sendhxmessage(msg,"1");
                        }else{
                            sendhxmessage(msg,"2");
                        }
                    }
                } catch (Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Clearing the reply target on failure as well stops a failed reply from making
                // the next post a reply too.
                Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "-1").commit();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while reply mode is flagged leaves reply mode and restores the message bar instead
        // of closing the screen; otherwise back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            partTimeReply = Lib_StaticClass.preferences.getBoolean("partTimeReply", false);
            if (partTimeReply) {
                ll_reply.setVisibility(View.GONE);
                ll_leave_msg.setVisibility(View.VISIBLE);
                Lib_StaticClass.preferences.edit().putBoolean("partTimeReply", false).commit();
                Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "-1").commit();
            } else {
                finish();
            }
        }
        // Returns false for every key, and super.onKeyDown is never called.
        return false;
    }

    /**
     * Exposes the reply field to code outside this activity.
     */
    public EditText getReply(){
        return et_reply;
    }

    /**
     * 兼职评论、回复
     **/
    public void sendhxmessage(String msg,String type) {
		// The title is built from the category text already on screen. It is only filled in after
		// getData has succeeded.
		String title="评论兼职《" + tv_category.getText() + "》";
		// Type "2" switches the title to the reply wording; any other value keeps the comment
		// wording.
		if(type.equals("2")){
			title="回复兼职《" + tv_category.getText() + "》";
		}
        // createTxtSendMessage takes the text body and the recipient id. Here the recipient is the
        // shared group id, and the chat type is set to group just below.
        EMMessage message = EMMessage
                .createTxtSendMessage(title, PublicStaticData.groupid);  //自定义消息
        message.setChatType(EMMessage.ChatType.GroupChat);
        // Custom attributes travel with the message. EXT_QZID carries the job id, EXT_TITLE
        // repeats the title and EXT_DETAIL holds the posted text; the EXT_TYPE and EXT_ISQIUGOU
        // values are fixed as written.
        message.setAttribute("EXT_TYPE", "2");
        message.setAttribute("EXT_ISQIUGOU", "101");
        message.setAttribute("EXT_QZID", id);
        message.setAttribute("EXT_TITLE", title);
        message.setAttribute("EXT_DETAIL", msg);
        // The chat SDK sends the message asynchronously. No status callback is attached here, so
        // the outcome of the send is not observed.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

}
