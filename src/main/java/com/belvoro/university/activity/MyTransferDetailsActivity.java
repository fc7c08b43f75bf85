/*
 * Shows one transfer or want-to-buy post with its owner, price, pictures, praise avatars and paged
 * message thread, and lets the user praise it, leave messages or replies, and open chats. onCreate
 * runs initView, initListener and initData before getData, because the details request needs the
 * id and isBuy values read in initData, and its callback fills views and the adapter list created
 * in initView. The isBuy flag picks the endpoint of every request, and for paging, publishing and
 * praising it also picks the post-id parameter name. listMsg is shared with
 * MyTransferDetailsAdapter, so each change followed by notifyDataSetChanged shows in the list.
 * Reply mode is coordinated through the shared-preference keys isReply and replayId, which this
 * class reads and resets.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belvoro.university.adapter.MyTransferDetailsAdapter;
import com.belvoro.university.bean.DetailsPraise;
import com.belvoro.university.bean.LeaveMsgPage;
import com.belvoro.university.bean.Message;
import com.belvoro.university.bean.PublishLeaveMsg;
import com.belvoro.university.bean.TransferDetails;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;
import belvoro.com.sanmiaolibrary.tools.myview.ListViewForScrollView;

/**
 * 功能：转让/求购的详情
 */
public class MyTransferDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Owner's avatar; tapping it opens the profile page when the owner's phone equals the current
     * user's, otherwise a chat with the owner.
     */
    private CircleImageView civ;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_describe;
    private TextView tv_location;
    private TextView tv_add;
    private TextView tv_comment_count;
    private TextView tv_praise_count;
    private ListViewForScrollView lv;
    private ImageView iv_commnent;
    private ImageView iv_priase;
    private ImageView iv_pic;
    private ImageView iv_toRight;
    private ImageView iv_smile;
    /**
     * Price label, made visible for transfer posts and invisible for want-to-buy posts in getData.
     */
    private TextView tv_money;
    /**
     * Picture paths for the full-screen pager; recreated on each successful details load and
     * shared by reference with every MyPhotoViewClick built in that load.
     */
    private List<String> list_pic;
    private LinearLayout ll_praise_pic;
    private LinearLayout ll_leave_msg;
    /**
     * Read from the intent in initData; true switches every request to the want-to-buy endpoints.
     */
    private boolean isBuy = false;
    /**
     * Copy of the isReply preference, refreshed on each back press.
     */
    private boolean isReply = false;

    /**
     * Messages of the first page from the details response, copied into listMsg.
     */
    private List<TransferDetails.Data.Data1.Messages> msgList;
    private LinearLayout ll_pic;
    /**
     * Backing list of the adapter: getData and paging append to it, and publish inserts at index
     * 0.
     */
    private List<Message> listMsg;
    private MyTransferDetailsAdapter adapter;
    private LinearLayout ll_reply;
    private EditText et_reply;
    private TextView tv_reply;
    private LinearLayout ll_publish;
    private EditText et_publish;
    private TextView tv_publish;
    /**
     * Post id from the intent; stays 0 when neither the int extra nor the string extra yields a
     * number.
     */
    private int id;
    private TextView tv_publish_leave_msg;
    /**
     * Last page loaded; page 1 comes with the details call, so the first pull-up asks for page 2.
     */
    private int page = 1;
    /**
     * Running message total, seeded from messageNum in getData and increased after each accepted
     * publish.
     */
    private int count = 0;
    private TextView tv_count;
    private PullToRefreshScrollView pull_sv;
    /**
     * Whether the current user has praised the post; sent as-is to the praise call and flipped
     * only when the server accepts it.
     */
    private boolean isPraise;
    /**
     * Loading dialog shown by getData and dismissed in both its success and failure callbacks.
     */
    private ProgressDialog dialog;


    /**
     * 刷新页面（不是从后台退出再回到界面）
     */
    public void reload() {
        // Restarts the activity with the same intent and no animation, so every field and view is
        // rebuilt and getData runs again from page 1.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        // Transitions are zeroed both before finish and before startActivity so the restart
        // happens in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Path of the first picture of the post, set in getData and sent with the chat notification;
     * stays empty for posts without pictures.
     */
    String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        initView();
        showSearch().setVisibility(View.INVISIBLE);
        initListener();
        // initData must run before getData because the details request uses id and isBuy.
        initData();
        getData();
        // BOTH enables pull-down, which reloads the whole activity, and pull-up, which fetches the
        // next message page.
        pull_sv.setMode(PullToRefreshBase.Mode.BOTH);
        pull_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reload();
                // The refresh state is completed at once because reload has already finished this
                // instance.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", id + "");
                params.addBodyParameter("sessionId", sessionId);
                String url = "";
                // Paging sends the post id twice: as id and again under the mode-specific name.
                if (isBuy) {
                    url = Url.buy_msg_all;
                    params.addBodyParameter("wantBuyId", id + "");
                } else {
                    url = Url.transfer_msg_all;
                    params.addBodyParameter("transferId", id + "");
                }
                // The counter moves forward before the request and back in onFailure, so a failed
                // pull-up retries the same page. Example: the first pull-up sets page to 2; if it
                // fails, page returns to 1 and the next pull-up asks for 2 again.
                page++;
                params.addBodyParameter("page", page + "");
                Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The pull spinner is closed first so it stops even when the server
                        // reports an error.
                        pull_sv.onRefreshComplete();
                        String result = responseInfo.result;
                        LeaveMsgPage pageList = JSON.parseObject(result, LeaveMsgPage.class);
                        // A non-zero status is shown as a toast and nothing is appended.
                        if (pageList.getMsg().getStatus() != 0) {
                            T.showToast(MyTransferDetailsActivity.this, pageList.getMsg().getDesc());
                            return;
                        }
                        // Each returned message is copied field by field into the adapter's
                        // Message type and appended after the messages already shown.
                        List<LeaveMsgPage.Data.Messages> msgList = pageList.getData().getMessages();
                        for (int i = 0; i < msgList.size(); i++) {
                            Message msg = new Message();
                            msg.setMemberId(msgList.get(i).getMemberId());
                            msg.setMessagedMid(msgList.get(i).getMessagedMid());
                            msg.setHeadImg(msgList.get(i).getHeadImg());
                            msg.setCreateDate(msgList.get(i).getCreateDate());
                            msg.setContent(msgList.get(i).getContent());
                            msg.setId(msgList.get(i).getId());
                            msg.setReplayName(msgList.get(i).getReplayName());
                            msg.setUsername(msgList.get(i).getUsername());
                            listMsg.add(msg);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        pull_sv.onRefreshComplete();
                        page--;
                    }
                });
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The dialog is cancelable by the user, which closes only the dialog and leaves the
        // request running.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        //获取信息数据
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("sessionId", sessionId);
        String url = "";
        // Only the endpoint depends on the mode here; the post id is always sent as id.
        if (isBuy) {
            url = Url.buy_detais;
        } else {
            url = Url.transfer_details;
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("MyTransferDetailActivit",responseInfo.result);
                String result = responseInfo.result;
                TransferDetails bean = JSON.parseObject(result, TransferDetails.class);
                // Status 0 fills the page; any other status shows the server's text and closes the
                // activity.
                if (bean.getMsg().getStatus() == 0) {
                    //房主
                    phonenumber = bean.getData().getData().getInfo().getTelphone();
                    //主页面
                    list_pic = new ArrayList<>();//图片url集合
                    // The owner's phone, stored just above, drives the avatar click; the avatar
                    // loads through T.filterUrl with a fallback image for failed loads.
                    String headImage = bean.getData().getData().getInfo().getHeadImg();
                    Library_T.getBitmapUtils(MyTransferDetailsActivity.this).display(civ, T.filterUrl(headImage));
                    Library_T.getBitmapUtils(MyTransferDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                    String name = bean.getData().getData().getInfo().getUsername();
                    // Null text fields from the server are shown as empty strings rather than the
                    // text null.
                    if (name == null) {
                        name = "";
                    }
                    tv_name.setText(name);

                    long date = bean.getData().getData().getInfo().getCreateDate();
                    String time = Library_T.getDateStr(date, "yyyy-MM-dd HH:mm:ss");
                    tv_time.setText(time);//发布消息
                    if (isBuy) {
                        tv_money.setVisibility(View.INVISIBLE);
                    } else {
                        tv_money.setVisibility(View.VISIBLE);
                    }

                    String price = bean.getData().getData().getInfo().getPrice();
                    // A null or empty price is shown as ￥0.
                    if (TextUtils.isEmpty(price)) {
                        price = "0";
                    }
                    tv_money.setText("￥" + price);//价格

                    String describe = bean.getData().getData().getInfo().getDescription();
                    if (describe == null) {
                        describe = "";
                    }
                    tv_describe.setText(describe);
                    String address = bean.getData().getData().getInfo().getAddress();
                    if (address == null) {
                        address = "";
                    }
                    tv_location.setText(address);
                    String typeName = bean.getData().getData().getInfo().getTypename();
                    if (typeName == null) {
                        typeName = "";
                    }
                    tv_add.setText(typeName);//标签
                    // Counts are written as bare integers because setPraise later parses
                    // tv_praise_count back into a number.
                    int msgNum = bean.getData().getData().getInfo().getMessageNum();
                    tv_comment_count.setText(msgNum + "");//评论
                    int priaseNum = bean.getData().getData().getInfo().getPraiseNum();
                    tv_praise_count.setText(priaseNum + "");//点赞
                    // The filled or empty praise icon reflects the user's current state; setPraise
                    // swaps it after each accepted toggle.
                    isPraise = bean.getData().getData().isPraise();
                    if (isPraise){
                        iv_priase.setImageResource(R.mipmap.zaned_big);
                    }else {
                        iv_priase.setImageResource(R.mipmap.dianzan_da);
                    }
                    List<TransferDetails.Data.Data1.Pictures> picsList = bean.getData().getData().getPictures();//显示图片
                    // With no picture list nothing is shown; with an empty list only urlString
                    // stays unchanged.
                    if (picsList!=null){
                        if (picsList.size()!=0){
                            urlString = picsList.get(0).getPath();
                        }
                        // One picture is stretched to screen width, scaling the height from its
                        // layout size by screenWidth/width. Example: a 300x200 layout on a
                        // 1080-pixel screen becomes 1080x720.
                        if (picsList.size() == 1) {
                            list_pic.clear();
                            iv_pic.setVisibility(View.VISIBLE);
                            String url = picsList.get(0).getPath();
                            list_pic.add(url);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
                            WindowManager wm = getWindowManager();
                            int widthScreen = wm.getDefaultDisplay().getWidth();
                            int width = params.width;
                            int hight = params.height;
                            int hightNew = hight * widthScreen/width;
                            params.width = widthScreen;
                            params.height = hightNew;
                            iv_pic.setLayoutParams(params);
                            iv_pic.setOnClickListener(new MyPhotoViewClick(list_pic, 0));
                            Library_T.getBitmapUtils(MyTransferDetailsActivity.this).display(iv_pic, T.filterUrl(url));
                            Library_T.getBitmapUtils(MyTransferDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                        } else if (picsList.size() != 0) {
                            int width = (Lib_StaticClass.screenWidth - 4 * 14) / 3;
                            list_pic.clear();
                            ll_pic.setVisibility(View.VISIBLE);
                            ll_pic.removeAllViews();
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Lib_StaticClass.screenWidth, width);
                            ll_pic.setLayoutParams(params1);
                            // size caps the row at three thumbnails, while list_pic below still
                            // collects every picture so the pager can show all of them.
                            int size = 3;
                            if (picsList.size() > 3){
                                size = 3;
                            }else {
                                size = picsList.size();
                            }
                            for (int i = 0; i < picsList.size(); i++) {
                                String url = picsList.get(i).getPath();//XXXX/XXX/11.png

                                // When a path contains a second http at index 10 or later, only
                                // the part before it is kept, so a path made of two joined
                                // addresses keeps the first.
                                if (url != null && url.contains("http")) {
                                    int http = url.indexOf("http", 10);
                                    if (http > 0) {
                                        url = url.substring(0, http);
                                    }
                                }

                                list_pic.add(url);
                            }
                            // Each thumbnail's click opens the pager at its own index within the
                            // full list.
                            for (int i = 0; i < size; i++) {
                                String url = list_pic.get(i);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                params.leftMargin = 14;
                                ImageView iv = new ImageView(MyTransferDetailsActivity.this);
                                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iv.setLayoutParams(params);
                                iv.setOnClickListener(new MyPhotoViewClick(list_pic, i));
                                Library_T.getBitmapUtils(MyTransferDetailsActivity.this).display(iv, T.filterUrl(url));
                                Library_T.getBitmapUtils(MyTransferDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                                ll_pic.addView(iv);
                            }
                        }
                    }

                    //点赞图片集合
                    List<TransferDetails.Data.Data1.Praises> praisesList = bean.getData().getData().getPraises();
                    //获取
                    int ll_width = ll_praise_pic.getWidth();
                    // Each praise avatar is 70 pixels wide with 5-pixel margins on both sides, so
                    // it takes 80 pixels. The slot count is the row width divided by 80: a
                    // 720-pixel row fits 9 avatars, and a row not yet measured has width 0 and
                    // shows none.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(70, 70);
                    param.leftMargin = 5;
                    param.rightMargin = 5;
                    param.gravity = Gravity.CENTER_VERTICAL;
                    int width = param.width;
                    // The division is already between ints, so the result is truncated before
                    // Math.floor runs.
                    int num = (int) Math.floor(ll_width / (width + 10));
                    if (praisesList != null) {
                        int praiseNum =0;
                        if (praisesList.size() > num){
                            praiseNum = num;
                        }else {
                            praiseNum = praisesList.size();
                        }
                        for (int i = 0; i < praiseNum; i++) {
                            CircleImageView iv = new CircleImageView(MyTransferDetailsActivity.this);
                            iv.setLayoutParams(param);
                            Library_T.getBitmapUtils(MyTransferDetailsActivity.this).display(iv, praisesList.get(i).getImage());
                            Library_T.getBitmapUtils(MyTransferDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                            ll_praise_pic.addView(iv);
                            // Each avatar opens a chat with that praiser's phone through toChat.
                            iv.setOnClickListener(new MyClick(praisesList.get(i).getTelphone()));
                        }
                    }
                    //留言
                    msgList = bean.getData().getData().getMessages();
                    // With a message list present, the message section is shown, and its header
                    // uses the server's messageNum rather than the size of this page.
                    if (msgList != null) {
                        ll_leave_msg.setVisibility(View.VISIBLE);
                        count = bean.getData().getData().getInfo().getMessageNum();
                        tv_count.setText("留言（" + bean.getData().getData().getInfo().getMessageNum() + "）");
                        for (int i = 0; i < msgList.size(); i++) {
                            Message message = new Message();
                            message.setMessagedMid(msgList.get(i).getMessagedMid());
                            message.setContent(msgList.get(i).getContent());
                            message.setCreateDate(msgList.get(i).getCreateDate());
                            message.setHeadImg(msgList.get(i).getHeadImg());
                            message.setId(msgList.get(i).getId());
                            message.setMemberId(msgList.get(i).getMemberId());
                            message.setReplayName(msgList.get(i).getReplayName());
                            message.setUsername(msgList.get(i).getUsername());
                            listMsg.add(message);
                        }

                        // The adapter is notified once after the whole first page has been copied.
                        adapter.notifyDataSetChanged();
                    }



                }else {
                    T.showToast(MyTransferDetailsActivity.this,bean.getMsg().getDesc());
                    finish();
                }
                // The dialog is closed after either branch, including the one that finishes the
                // activity.
                if (dialog!=null){
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog!=null){
                    dialog.dismiss();
                }

            }

            // Opens TransferBuyPicPagerActivity at the tapped index, passing the path list as
            // Serializable; the ArrayList built in getData supports this.
            class MyPhotoViewClick implements View.OnClickListener {

                private List<String> list_pic;
                private int position;

                public MyPhotoViewClick(List<String> list_pic, int position) {
                    this.list_pic = list_pic;
                    this.position = position;
                }

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyTransferDetailsActivity.this, TransferBuyPicPagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("list_pic", (Serializable) list_pic);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The id may come as an int extra; 0 means it is missing.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            try {
                // As a fallback the id is parsed from a string extra; a missing or non-numeric
                // string throws, the exception is printed, and id stays 0.
                id = Integer.valueOf(getIntent().getStringExtra("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        // The screen title follows the mode read from the isBuy extra.
        if (isBuy) {
            setName("求购详情");
        } else {
            setName("转让详情");
        }
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        //头像
        civ.setOnClickListener(this);
        //评论
        iv_commnent.setOnClickListener(this);
        //点赞
        iv_priase.setOnClickListener(this);
        //点赞图片集合
        iv_toRight.setOnClickListener(this);
        // The smile icon, the publish button and the reply button all route to onClick.
        iv_smile.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_reply.setOnClickListener(this);
        //回复输入框
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reply button takes the login_color background once the trimmed text is
                // non-empty, and my_transfer_detail_date when it is empty; whitespace-only text
                // counts as empty.
                String str = et_reply.getText().toString().trim();
                if ("".equals(str)) {
                    tv_reply.setBackgroundColor(getResources().getColor(R.color.my_transfer_detail_date));
                } else {
                    tv_reply.setBackgroundColor(getResources().getColor(R.color.login_color));
                }
            }
        });
        //留言框
        et_publish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same color rule for the publish button, based on the message input.
                String str = et_publish.getText().toString().trim();
                if ("".equals(str)) {
                    tv_publish.setBackgroundColor(getResources().getColor(R.color.my_transfer_detail_date));
                } else {
                    tv_publish.setBackgroundColor(getResources().getColor(R.color.login_color));
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        pull_sv = (PullToRefreshScrollView) findViewById(R.id.sv);
        //头像
        civ = (CircleImageView) findViewById(R.id.me_activity_iv);
        //名字
        tv_name = (TextView) findViewById(R.id.my_transfer_detail_tv_name);
        //上传时间
        tv_time = (TextView) findViewById(R.id.my_transfer_detail_tv_date);
        //描述
        tv_money = (TextView) findViewById(R.id.tv_transfer_details_money);
        tv_describe = (TextView) findViewById(R.id.my_transfer_detail_title);
        //坐标
        tv_location = (TextView) findViewById(R.id.my_transfer_tv_position);
        ll_pic = (LinearLayout) findViewById(R.id.ll_transfer_details_iv);
        iv_pic = (ImageView) findViewById(R.id.iv_transfer_details);
        //地点
        tv_add = (TextView) findViewById(R.id.tv_my_transfer_detail_update);
        //评论图标
        iv_commnent = (ImageView) findViewById(R.id.iv_my_transfer_detail_comment);
        //评论人数
        tv_comment_count = (TextView) findViewById(R.id.my_transfer_detail_comment_count);
        //点赞图标
        iv_priase = (ImageView) findViewById(R.id.iv_my_transfer_detail_praise);
        //点赞人数
        tv_praise_count = (TextView) findViewById(R.id.tv_my_transfer_detail_praise_count);
        //点赞图片集合箭头
        iv_toRight = (ImageView) findViewById(R.id.iv_transfer_details_praise_toright);
        // The list sits inside the pull-to-refresh scroll view and is fed from listMsg through the
        // adapter.
        lv = (ListViewForScrollView) findViewById(R.id.lvsv_transfer_details);
        iv_smile = (ImageView) findViewById(R.id.iv_my_transfer_details_smile);
        ll_praise_pic = (LinearLayout) findViewById(R.id.ll_transfer_details_praise_pic);
        ll_reply = (LinearLayout) findViewById(R.id.detrails_edit_tv_reply);
        //回复输入框
        et_reply = (EditText) findViewById(R.id.et_my_transfewr_details_tv_reply);
        //回复按钮
        tv_reply = (TextView) findViewById(R.id.tv_details_publish_tv_reply);
        ll_publish = (LinearLayout) findViewById(R.id.detrails_edit);
        //留言输入框
        et_publish = (EditText) findViewById(R.id.et_my_transfewr_details);
        //留言按钮
        tv_publish = (TextView) findViewById(R.id.tv_details_publish);
        //留言的LinearLayout
        ll_leave_msg = (LinearLayout) findViewById(R.id.ll_transfer_leave);
        tv_count = (TextView) findViewById(R.id.tv_transfer_leave_num);
        // listMsg is created once here and handed to the adapter with both input bars, so every
        // later change must go to this same instance for notifyDataSetChanged to show it.
        listMsg = new ArrayList<>();
        adapter = new MyTransferDetailsAdapter(this, listMsg, ll_publish, ll_reply);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        // Layout used by the base activity as the content view.
        return R.layout.details;
    }

    @Override
    public String setTitile() {
        return "转让详情";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.me_activity_iv://查看客户资料
                // Tapping your own avatar opens your profile page; any other owner opens a chat.
                if (PublicStaticData.myPhonenumber.equals(phonenumber)) {
                    goToActivity(MyInformationActivity.class);
                } else {
                    //环信聊天
                    toChat(phonenumber);
                }

                break;
            case R.id.iv_my_transfer_detail_praise:
                // Each tap toggles the praise state on the server.
                setPraise();

                break;
            case R.id.iv_transfer_details_praise_toright:
                // Opens the full list of praisers, passing mode and post id.
                Intent intent = new Intent();
                intent.setClass(MyTransferDetailsActivity.this, PraiseListActivity.class);
                intent.putExtra("isBuy", isBuy);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.tv_details_publish://留言
                String msg = et_publish.getText().toString().trim();

                // The keyboard is hidden before validation, so it closes even when empty text is
                // rejected.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_publish.getWindowToken(), 0); //强制隐藏键盘
                if (!"".equals(msg)) {
                    // Type 1 marks a top-level message and type 2 a reply; the type only changes
                    // the chat-notification text built in sendhxmessage.
                    publish(msg, "1");
                } else {
                    T.showToast(MyTransferDetailsActivity.this, "留言内容不能为空");
                }
                break;
            case R.id.tv_details_publish_tv_reply:
                String msg1 = et_reply.getText().toString().trim();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                if ("".equals(msg1)) {
                    T.showToast(MyTransferDetailsActivity.this, "回复内容不能为空");
                } else {
                    publish(msg1, "2");
                }
                break;
        }

    }
    //环信聊天
    public void toChat(String phoneNumber) {
        // No chat opens for an empty number or for the current user's own number.
        if (PublicStaticData.myPhonenumber.equals(phoneNumber) || TextUtils.isEmpty(phoneNumber)) {

        } else {
            Intent intent1 = new Intent(this, Hx1Activity.class);
            // The chat screen receives userType 1 and the phone number as the user name.
            intent1.putExtra("userType", 1);
            intent1.putExtra("userName", phoneNumber);
            startActivity(intent1);
        }
    }

    /**
     * @param msg,type 发表留言
     */
    private void publish(final String msg, final String type) {
        // Both send buttons are disabled while the request is built.
        tv_publish.setClickable(false);
        tv_reply.setClickable(false);
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        String url = "";

        if (isBuy) {
            url = Url.buy_add_msg;
            params.addBodyParameter("wantBuyId", id + "");
        } else {
            url = Url.transfer_add_msg;
            params.addBodyParameter("transferId", id + "");
        }
        //判读是留言还是回复
        int replayId = Lib_StaticClass.preferences.getInt("replayId", -1);
        if (replayId == -1) {//留言
            params.addBodyParameter("replayId", "");
        } else {
            params.addBodyParameter("replayId", replayId + "");
        }
        params.addBodyParameter("content", msg);
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                PublishLeaveMsg leaveMsg = JSON.parseObject(result, PublishLeaveMsg.class);
                if (leaveMsg.getMsg().getStatus() != 0) {
                    T.showToast(MyTransferDetailsActivity.this, leaveMsg.getMsg().getDesc());
                    return;
                }
                // The group notification is sent only after the server has accepted the message.
                sendhxmessage(msg, type);
                et_publish.setText("");
                et_reply.setText("");
                // Resetting replayId to -1 returns the next send to top-level mode, and the input
                // bars switch back to the publish layout.
                Lib_StaticClass.preferences.edit().putInt("replayId", -1).commit();
                ll_publish.setVisibility(View.VISIBLE);
                ll_reply.setVisibility(View.GONE);
                et_publish.setHint("请输入留言...");
                et_reply.setHint("回复");
                PublishLeaveMsg.Data.Message msg = leaveMsg.getData().getMessage();
                Message message = new Message();
                message.setUsername(msg.getUsername());
                message.setReplayName(msg.getReplayName());
                message.setMemberId(msg.getMemberId());
                message.setId(msg.getId());
                message.setContent(msg.getContent());
                message.setCreateDate(msg.getCreateDate());
                message.setHeadImg(msg.getHeadImg());
                message.setMessagedMid(msg.getMessagedMid());
                // The new message goes to the top of the list, and both the header and the comment
                // counter advance from count. Example: count 4 becomes 5, and the header reads
                // 留言（5）.
                listMsg.add(0, message);
                ll_leave_msg.setVisibility(View.VISIBLE);
                count++;
                tv_count.setText("留言（" + count + "）");
                tv_comment_count.setText(count + "");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
        // The buttons are re-enabled as soon as the request is queued, since send returns before
        // the response arrives.
        tv_publish.setClickable(true);
        tv_reply.setClickable(true);


    }

    /**
     * 设置点赞
     */
    private void setPraise() {
        // 设置点赞接口 : http://IP:8080/snsbang/api/wantBuy/praise==求购  http://IP:8080/snsbang/api/transfer/praise===转让
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        // The state before the tap is sent as the text true or false.
        params.addBodyParameter("isPraise", isPraise+"");
        String url = "";
        if (isBuy){//求购
            url = Url.buy_praise;
            params.addBodyParameter("wantBuyId", id + "");
        }else {
            url = Url.transfer_praise;
            params.addBodyParameter("transferId", id + "");
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any exception while parsing or updating the views is caught and dropped.
                try {
                    String result = responseInfo.result;
                    DetailsPraise praise = JSON.parseObject(result, DetailsPraise.class);
                    if (praise.getMsg().getStatus() == 0) {

                        //刷新点赞的数量
                        isPraise = !isPraise;
                        // The new count comes from the label text. Example: 5 becomes 6 on praise
                        // and 4 on unpraise, with the icon changed to match.
                        int num = Integer.valueOf(tv_praise_count.getText().toString());
                        if (isPraise) {
                            num++;
                            iv_priase.setImageResource(R.mipmap.zaned_big);
                        } else {
                            num--;
                            iv_priase.setImageResource(R.mipmap.dianzan_da);
                        }
                        tv_praise_count.setText(num + "");
                     //刷新点赞的图片
                        List<DetailsPraise.Data.Praises> praiseList = praise.getData().getPraises();
                        // The avatar row is rebuilt from the praiser list in the praise response.
                        setPicList(praiseList);
                    }
                }catch (Exception e){

                }

            }

            private void setPicList(List<DetailsPraise.Data.Praises> praiseList) {
                // Old avatars are removed first so the row is not appended to; the sizing rule is
                // the same as in getData, with each image passed through T.filterUrl.
                ll_praise_pic.removeAllViews();
                int ll_width = ll_praise_pic.getWidth();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(70, 70);
                param.leftMargin = 5;
                param.rightMargin = 5;
                param.gravity = Gravity.CENTER_VERTICAL;
                int width = param.width;
                int num = (int) Math.floor(ll_width / (width + 10));
                if (praiseList != null) {
                    int praiseNum =0;
                    if (praiseList.size() > num){
                        praiseNum = num;
                    }else {
                        praiseNum = praiseList.size();
                    }
                    for (int i = 0; i < praiseNum; i++) {
                        CircleImageView iv = new CircleImageView(MyTransferDetailsActivity.this);
                        iv.setLayoutParams(param);
                        Library_T.getBitmapUtils(MyTransferDetailsActivity.this).display(iv, T.filterUrl(praiseList.get(i).getImage()));
                        Library_T.getBitmapUtils(MyTransferDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                        ll_praise_pic.addView(iv);
                        iv.setOnClickListener(new MyClick(praiseList.get(i).getTelphone()));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press while replying only closes the reply bar and resets both reply preferences;
        // otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            isReply = Lib_StaticClass.preferences.getBoolean("isReply", false);
            if (isReply) {
                ll_reply.setVisibility(View.GONE);
                ll_publish.setVisibility(View.VISIBLE);
                Lib_StaticClass.preferences.edit().putBoolean("isReply", false).commit();
                Lib_StaticClass.preferences.edit().putInt("replayId", -1).commit();

            } else {
                finish();
            }
        }
        // Returns false for every key.
        return false;
    }

    /**
     * Exposes the reply input box outside this class.
     */
    public EditText getReply() {
        return et_reply;
    }

    /*
    发送环信
     */
    public void sendhxmessage(String msg, String type) {
// 创建发往群组的文本消息
        EMMessage message = EMMessage.createTxtSendMessage("回复", PublicStaticData.groupid);
        // The text body is fixed; the content travels in EXT_TITLE, with the first picture path in
        // EXT_IMG1 and the post id in EXT_QZID.
        message.setAttribute("EXT_TYPE", "1");
        message.setAttribute("EXT_IMG1", urlString);
        message.setChatType(EMMessage.ChatType.GroupChat);  //设置为群聊天
        message.setAttribute("EXT_TITLE", msg);
        // A top-level message names the post owner; a reply names PublicStaticData.huifuname.
        if (type.equals("1")) {
            message.setAttribute("EXT_DETAIL", "评论了" + tv_name.getText().toString() + "的照片");
        } else {
            message.setAttribute("EXT_DETAIL", "回复了" + PublicStaticData.huifuname);
        }
        // EXT_ISQIUGOU carries one of two codes depending on the mode.
        if (isBuy) {
            message.setAttribute("EXT_ISQIUGOU", "81");
        } else {
            message.setAttribute("EXT_ISQIUGOU", "91");
        }
        message.setAttribute("EXT_QZID", id);
//发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }
    /**
     * Owner's phone, set in getData; it stays empty until the details load succeeds.
     */
    String phonenumber="";
    /**
     * Click handler for a praise avatar that holds that praiser's phone and opens a chat through
     * toChat.
     */
    class MyClick implements View.OnClickListener {
        private String phonenumber;
        public MyClick(String phonenumber) {
            this.phonenumber = phonenumber;
        }

        @Override
        public void onClick(View v) {
            toChat(phonenumber);
        }
    }
}
