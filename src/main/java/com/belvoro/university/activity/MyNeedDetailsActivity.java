/*
 * Shows the details of one of the user's own want-to-buy or transfer posts, and lets the user like
 * it, open the list of likers or view its photos full screen. onCreate binds the views, reads the
 * post id and the isBuy flag from the launching Intent, then calls getData. getData posts the id
 * and the stored session id to the buy or transfer endpoint chosen by isBuy, parses the JSON into
 * TransferDetails and fills the views. The isBuy and id fields chosen once in initData drive every
 * request URL and parameter name. isPraise and the visible like count are kept in step by
 * setPraise after each successful like or unlike.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.MeTransferAndBuyAdapter;
import com.belvoro.university.adapter.MyTransferDetailsAdapter;
import com.belvoro.university.bean.DeleteDetailsBean;
import com.belvoro.university.bean.DetailsPraise;
import com.belvoro.university.bean.Message;
import com.belvoro.university.bean.TransferDetails;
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
 * Screen for one of the user's own posts, built on BaseActivity, which takes the layout, title and
 * back-button setting from the overridden hooks. It listens for clicks on the like icon and on the
 * arrow that leads to the liker list.
 */
public class MyNeedDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ;
    private TextView tv_name, tv_time, tv_money, tv_describe, tv_location, tv_add,
            tv_comment_count, tv_praise_count, tv_reply, tv_msg_size;
    private ImageView iv_pic, iv_toRight, iv_commnent, iv_priase;
    private EditText et_reply, et_leave_msg, et_publish;
    private LinearLayout ll_pic, ll_praise_pic, ll_reply, ll_msg, ll_publish;
    private TextView tv_publish, tv_publish_leave_msg;
    /**
     * Chooses between the want-to-buy endpoints (true) and the transfer endpoints (false).
     * initData always overwrites it before any request is sent, so this initial value is never
     * used for a request.
     */
    private boolean isBuy = true;
    private boolean isReply = false;
    /**
     * Post id taken from the Intent as a string; it is sent as-is in requests and parsed to an int
     * only when the liker list is opened.
     */
    private String id;
    /**
     * Photo paths from the last detail response, in server order. MyPhotoViewClick listeners hold
     * this same list object, so the pager gets every path even when only three thumbnails are
     * drawn.
     */
    private List<String> list_pic;
    private MyTransferDetailsAdapter adapter;
    private PullToRefreshScrollView pull_sv;
    private ListViewForScrollView lv;
    private ImageButton i_btn;
    /**
     * Whether the current user has liked the post. It is set from the detail response and flipped
     * only after the server confirms a like request.
     */
    private boolean isPraise;
    /**
     * Raw message entries from the detail response; they are copied into listMsg as Message beans
     * for the adapter.
     */
    private List<TransferDetails.Data.Data1.Messages> msgList;
    /**
     * Message beans shown by meAdapter. It is created in initView, which runs before getData, so
     * the response callback can append to it.
     */
    private List<Message> listMsg;
    private MeTransferAndBuyAdapter meAdapter;
    private ProgressDialog dialog;
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application object before any views or data are set up.
        DXSApplication.getInstance().addActivity(this);
        // Order matters: initView binds the views and creates listMsg, initData sets id and isBuy,
        // and getData relies on all of them.
        initView();
        initListener();
        initData();
        getData();
    }

    /**
     * Posts id and sessionId to the delete endpoint chosen by isBuy. A response whose msg status
     * is 0 counts as success: it shows a toast and closes the screen. Any other status shows a
     * failure toast. Parse errors and network failures are ignored without notice.
     */
    private void delete() {
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("sessionId", sessionId);
        String url = "";
        if (isBuy) {
            url = Url.delWantBuy;
        } else {
            url = Url.delTransfer;
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    String result = responseInfo.result;
                    DeleteDetailsBean bean = JSON.parseObject(result, DeleteDetailsBean.class);
                    if (bean.getMsg().getStatus() == 0) {
                        T.showToast(MyNeedDetailsActivity.this, "删除成功");
                        finish();
                    } else {
                        T.showToast(MyNeedDetailsActivity.this, "删除失败");
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void getData() {
        // Shows a cancelable, indeterminate progress dialog. It is dismissed in both onSuccess and
        // onFailure.
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        final String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("sessionId", sessionId);
        String url = "";
        if (isBuy) {
            url = Url.myWantBuyDetail;
        } else {
            url = Url.myTransferDetail;
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw response body at error level.
                Log.e("MyNeedDetailActivity", responseInfo.result);
                try {
                    // A new path list is made for each response, so thumbnail listeners from this
                    // load all share one list.
                    list_pic = new ArrayList<>();
                    String result = responseInfo.result;
                    System.out.println("resultresult" + result);
                    TransferDetails bean = JSON.parseObject(result, TransferDetails.class);
                    // Views are filled only when the server status is 0; any other status leaves
                    // the layout's defaults in place.
                    if (bean.getMsg().getStatus() == 0) {

                        String headImage = bean.getData().getData().getInfo().getHeadImg();
                        Library_T.getBitmapUtils(MyNeedDetailsActivity.this).display(civ, T.filterUrl(headImage));
                        Library_T.getBitmapUtils(MyNeedDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);

                        String name = bean.getData().getData().getInfo().getUsername();
                        // Null text fields become empty strings, so the TextViews show nothing
                        // rather than the text "null".
                        if (name == null) {
                            name = "";
                        }
                        tv_name.setText(name);
                        long date = bean.getData().getData().getInfo().getCreateDate();
                        String time = Library_T.getDateStr(date, "yyyy-MM-dd HH:mm:ss");
                        tv_time.setText(time);
                        // A price is shown only for transfer posts. INVISIBLE keeps the price's
                        // space in the layout for buy posts.
                        if (isBuy) {
                            tv_money.setVisibility(View.INVISIBLE);
                        } else {
                            tv_money.setVisibility(View.VISIBLE);
                        }
                        String price = bean.getData().getData().getInfo().getPrice();
                        // A null or empty price shows as "￥0".
                        if (TextUtils.isEmpty(price)) {
                            price = "0";
                        }
                        tv_money.setText("￥" + price);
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
                        tv_add.setText(typeName);

                        int msgNum = bean.getData().getData().getInfo().getMessageNum();
                        tv_comment_count.setText(msgNum + "");
                        int priaseNum = bean.getData().getData().getInfo().getPraiseNum();
                        tv_praise_count.setText(priaseNum + "");
                        isPraise = bean.getData().getData().isPraise();
                        // Picks the filled or outline like icon to match the server's state, so
                        // the first tap in setPraise sends the right current value.
                        if (isPraise) {
                            iv_priase.setImageResource(R.mipmap.zaned_big);
                        } else {
                            iv_priase.setImageResource(R.mipmap.dianzan_da);
                        }
                        List<TransferDetails.Data.Data1.Pictures> picsList = bean.getData().getData().getPictures();
                            /*处理传过来的图片
                            * */
                        if (picsList != null) {
                            // Three cases: no photos hides the single-image view; one photo uses
                            // iv_pic scaled to the screen width; more than one builds a row of
                            // thumbnails in ll_pic.
                            if (picsList != null && picsList.size() == 0) {
                                iv_pic.setVisibility(View.GONE);
                            } else if (picsList.size() == 1) {
                                list_pic.clear();
                                iv_pic.setVisibility(View.VISIBLE);
                                String url = picsList.get(0).getPath();
                                list_pic.add(url);
                                // Keeps the aspect ratio that iv_pic's layout params declare while
                                // stretching it to the full screen width. Example: 300×200 params
                                // on a 1080-wide screen give height 200×1080/300 = 720.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
                                int widthScreen = getWindowManager().getDefaultDisplay().getWidth();
                                int width = params.width;
                                int hightNew = (params.height) * widthScreen / width;
                                params.width = widthScreen;
                                params.height = hightNew;
                                iv_pic.setLayoutParams(params);
                                iv_pic.setOnClickListener(new MyPhotoViewClick(list_pic, 0));
                                Library_T.getBitmapUtils(MyNeedDetailsActivity.this).display(iv_pic, T.filterUrl(url));
                            } else {
                                    /*1.如果照片数量大于1*/
                                list_pic.clear();
                                // Every path goes into list_pic, even though at most three
                                // thumbnails are drawn below.
                                for (int i = 0; i < picsList.size(); i++) {
                                    String url = picsList.get(i).getPath();
                                    list_pic.add(url);
                                }
                                ll_pic.setVisibility(View.VISIBLE);
                                ll_pic.removeAllViews();
                                // Three square thumbnails with four 14-pixel gaps across the
                                // screen. Example: a screen 1080 wide gives (1080 − 56) / 3 = 341
                                // pixels per side. The row is set to full screen width and one
                                // thumbnail high.
                                int width = (Lib_StaticClass.screenWidth - 14 * 4) / 3;
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Lib_StaticClass.screenWidth, width);
                                ll_pic.setLayoutParams(params1);
                                int size;
                                if (picsList.size() > 3) {
                                    size = 3;
                                } else {
                                    size = picsList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    String url = picsList.get(i).getPath();
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                    params.leftMargin = 14;
                                    ImageView iv = new ImageView(MyNeedDetailsActivity.this);
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv.setLayoutParams(params);
                                    // Each thumbnail opens the pager at its own index within the
                                    // full path list.
                                    iv.setOnClickListener(new MyPhotoViewClick(list_pic, i));
                                    Library_T.getBitmapUtils(MyNeedDetailsActivity.this).display(iv, T.filterUrl(url));
                                    // Sets the fallback image used when a load fails on the
                                    // BitmapUtils that getBitmapUtils returns here.
                                    Library_T.getBitmapUtils(MyNeedDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                                    ll_pic.addView(iv);
                                }
                            }
                        }

                        List<TransferDetails.Data.Data1.Praises> praisesList = bean.getData().getData().getPraises();
//                        <!--点赞列表-->
                        int ll_width = ll_praise_pic.getWidth();
                        // Each liker avatar is 70×70 with 5-pixel margins on both sides, so it
                        // takes 80 pixels of the row.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(70, 70);
                        param.leftMargin = 5;
                        param.rightMargin = 5;
                        param.gravity = Gravity.CENTER_VERTICAL;
                        int width = param.width;
                        // Number of avatars that fit in the row's current width; the integer
                        // division already floors. Example: a width of 1000 gives 1000 / 80 = 12
                        // avatars, and a width of 0 gives none.
                        int num = (int) Math.floor(ll_width / (width + 10));
                        if (praisesList != null) {
                            int praiseNum;
                            // Draws the smaller of the fitting count and the number of likers, in
                            // list order.
                            if (praisesList.size() > num) {
                                praiseNum = num;
                            } else {
                                praiseNum = praisesList.size();
                            }
                            for (int i = 0; i < praiseNum; i++) {
                                CircleImageView iv = new CircleImageView(MyNeedDetailsActivity.this);
                                iv.setLayoutParams(param);
                                Library_T.getBitmapUtils(MyNeedDetailsActivity.this).display(iv, T.filterUrl(praisesList.get(i).getImage()));
                                Library_T.getBitmapUtils(MyNeedDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                                ll_praise_pic.addView(iv);
                            }
                        }
                        //处理留言列表
                        msgList = bean.getData().getData().getMessages();
                        // The message section becomes visible only when the response carries a
                        // message list, even an empty one, which shows a count of 0.
                        if (msgList != null) {
                            ll_msg.setVisibility(View.VISIBLE);
                            tv_msg_size.setText("留言(" + msgList.size() + "）");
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
                                // Entries are appended to listMsg, which initView created once for
                                // this activity instance.
                                listMsg.add(message);
                            }
                            // A new adapter is created over listMsg; isBuy is passed so the
                            // adapter knows which kind of post the messages belong to.
                            meAdapter = new MeTransferAndBuyAdapter(MyNeedDetailsActivity.this, listMsg, isBuy);
                            lv.setAdapter(meAdapter);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or missing-field error aborts filling the remaining views, but the
                    // dialog is still dismissed below.
                    e.printStackTrace();
                }
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void initData() {
        // Reads the launch extras; isBuy defaults to false, so a missing extra opens the transfer
        // variant.
        id = getIntent().getStringExtra("id");
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        if (isBuy) {
            setName("我的求购");
        } else {
            setName("我的转让");
        }
    }

    /**
     * Only the like icon and the arrow get listeners here; the thumbnail listeners are attached in
     * getData.
     */
    private void initListener() {
        iv_priase.setOnClickListener(this);
        iv_toRight.setOnClickListener(this);
    }


    private void initView() {
        civ = (CircleImageView) findViewById(R.id.me_activity_iv_1);
        tv_name = (TextView) findViewById(R.id.my_transfer_detail_tv_name_1);
        tv_time = (TextView) findViewById(R.id.my_transfer_detail_tv_date_1);
        tv_money = (TextView) findViewById(R.id.tv_transfer_details_money_1);
        tv_describe = (TextView) findViewById(R.id.my_transfer_detail_title_1);
        tv_location = (TextView) findViewById(R.id.my_transfer_tv_position_1);
        ll_pic = (LinearLayout) findViewById(R.id.ll_transfer_details_iv_1);
        iv_pic = (ImageView) findViewById(R.id.iv_transfer_details_1);
        tv_add = (TextView) findViewById(R.id.tv_my_transfer_detail_update_1);
        iv_commnent = (ImageView) findViewById(R.id.iv_my_transfer_detail_comment_1);
        tv_comment_count = (TextView) findViewById(R.id.my_transfer_detail_comment_count_1);
        iv_priase = (ImageView) findViewById(R.id.iv_my_transfer_detail_praise_1);
        tv_praise_count = (TextView) findViewById(R.id.tv_my_transfer_detail_praise_count_1);
        iv_toRight = (ImageView) findViewById(R.id.iv_transfer_details_praise_toright_1);
        lv = (ListViewForScrollView) findViewById(R.id.lvsv_transfer_details_1);
        ll_praise_pic = (LinearLayout) findViewById(R.id.ll_transfer_details_praise_pic_1);
        ll_msg = (LinearLayout) findViewById(R.id.ll_me_transfer_buy_msg);
        tv_msg_size = (TextView) findViewById(R.id.tv_me_msg_size);
        // Created here, rather than in getData, so it exists before the detail request's callback
        // appends to it.
        listMsg = new ArrayList<>();
    }

    @Override
    public boolean showBack() {
        // Tells BaseActivity to show a back button.
        return true;
    }

    @Override
    public int setMyContentView() {
        // Layout that BaseActivity inflates; every findViewById in initView refers to it.
        return R.layout.me_transfer_buy_details;
    }

    @Override
    public String setTitile() {
        // Fixed title returned to BaseActivity; initData also calls setName with a label based on
        // isBuy.
        return "转让详情";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_transfer_details_praise_toright_1:
                Intent intent = new Intent();
                intent.setClass(this, PraiseListActivity.class);
                intent.putExtra("isBuy", isBuy);
                // Integer.valueOf requires id to be a decimal integer string and throws
                // NumberFormatException otherwise. PraiseListActivity receives the id as an int
                // extra, not a string.
                int ids = Integer.valueOf(id);
                intent.putExtra("id", ids);
                startActivity(intent);
                break;
            case R.id.iv_my_transfer_detail_praise_1:
                setPraise();
                break;
            default:
                break;
        }
    }

    //点赞
    private void setPraise() {
        // Sends the current isPraise value, the state before the tap, with the post id under
        // wantBuyId or transferId depending on isBuy.
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("isPraise", "" + isPraise);
        String url = "";
        if (isBuy) {
            url = Url.buy_praise;
            params.addBodyParameter("wantBuyId", "" + id);
        } else {
            url = Url.transfer_praise;
            params.addBodyParameter("transferId", "" + id);
        }
        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    DetailsPraise praise = JSON.parseObject(result, DetailsPraise.class);
                    if (praise.getMsg().getStatus() == 0) {
                        // Local state changes only after a 0 status, so a failed request leaves
                        // the icon and count untouched.
                        isPraise = !isPraise;
                        // Reads the count back from the TextView, which getData and this method
                        // always fill with a plain integer. Example: 4 likes while not liked
                        // becomes liked and 5; tapping again returns to 4.
                        int num = Integer.valueOf(tv_praise_count.getText().toString());
                        if (isPraise) {
                            num += 1;
                            iv_priase.setImageResource(R.mipmap.zaned_big);
                        } else {
                            num -= 1;
                            iv_priase.setImageResource(R.mipmap.dianzan_da);
                        }
                        tv_praise_count.setText("" + num);
                        // The response carries the updated liker list, which redraws the avatar
                        // row.
                        List<DetailsPraise.Data.Praises> praiseList = praise.getData().getPraises();
                        setPicList(praiseList);
                    }
                } catch (Exception e) {
                }
            }

            // Clears the avatar row, then refills it with the same sizing as getData: 80-pixel
            // slots, as many as fit in the row's current width.
            private void setPicList(List<DetailsPraise.Data.Praises> praiseList) {
                ll_praise_pic.removeAllViews();
                int ll_width = ll_praise_pic.getWidth();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(70, 70);
                param.leftMargin = 5;
                param.rightMargin = 5;
                param.gravity = Gravity.CENTER_VERTICAL;
                int width = param.width;
                int num = (int) Math.floor(ll_width / (width + 10));
                int praiseNum;
                if (praiseList != null) {
                    if (praiseList.size() > num) {
                        praiseNum = num;
                    } else {
                        praiseNum = praiseList.size();
                    }
                    for (int i = 0; i < praiseNum; i++) {
                        CircleImageView iv = new CircleImageView(MyNeedDetailsActivity.this);
                        iv.setLayoutParams(param);
                        Library_T.getBitmapUtils(MyNeedDetailsActivity.this).display(iv, T.filterUrl(praiseList.get(i).getImage()));
                        Library_T.getBitmapUtils(MyNeedDetailsActivity.this).configDefaultLoadFailedImage(R.mipmap.nopic);
                        ll_praise_pic.addView(iv);
                    }
                }


            }

            // Network failures are ignored; the like state and count stay as they were.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    //点击查看大图

    class MyPhotoViewClick implements View.OnClickListener {

        /**
         * Shared reference to the activity's path list for the load that created this listener.
         */
        private List<String> list_pic;
        /**
         * Index of the clicked thumbnail within list_pic; it becomes the pager's start page.
         */
        private int position;

        public MyPhotoViewClick(List<String> list_pic, int position) {
            this.list_pic = list_pic;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(MyNeedDetailsActivity.this, TransferBuyPicPagerActivity.class);
            intent.putExtra("position", position);
            // The cast works because getData always builds list_pic as an ArrayList, which is
            // Serializable.
            intent.putExtra("list_pic", (Serializable) list_pic);
            startActivity(intent);
        }
    }

    public TextView getTv() {
        // Returns the TextView that shows the message count.
        return tv_msg_size;
    }

    public LinearLayout getLlMsg() {
        // Returns the container of the message section.
        return ll_msg;
    }

    /**
     * Restarts the screen with its original Intent, so onCreate runs again and fetches fresh
     * details. overridePendingTransition(0, 0) is called both before and after finish, and
     * FLAG_ACTIVITY_NO_ANIMATION is added, so no transition animation plays.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
