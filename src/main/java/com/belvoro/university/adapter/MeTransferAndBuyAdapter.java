/*
 * Lists the comments on a buy or transfer item. Each row shows an avatar, a time, the commenter's
 * name and the text, and replies begin with a blue "@name". Tapping a row's delete icon opens a
 * yes/no dialog. "Yes" POSTs the comment id to the buy or transfer delete endpoint, chosen by
 * isBuy. On status 0 the comment leaves the list and the host screen is refreshed. That success
 * path casts the context to MyNeedDetailsActivity, so the adapter is only usable with that screen
 * as host.
 */
package com.belvoro.university.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.activity.MyNeedDetailsActivity;
import com.belvoro.university.bean.DeleteMsgBean;
import com.belvoro.university.bean.Message;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class MeTransferAndBuyAdapter extends BaseAdapter {
    /**
     * Selects which delete endpoint the DeleteListener posts to.
     */
    private boolean isBuy;
    private Context context;
    private List<Message> listMsg;

    public MeTransferAndBuyAdapter(Context context, List<Message> listMsg, boolean isBuy) {
        this.context = context;
        this.listMsg = listMsg;
        this.isBuy = isBuy;
    }

    @Override
    public int getCount() {
        // The list is used directly, so it must not be null.
        return listMsg.size();
    }

    @Override
    public Object getItem(int i) {
        return listMsg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.me_transfer_buy_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The avatar URL goes through T.filterUrl before loading. The fallback image is configured
        // after this display call is started.
        Library_T.getBitmapUtils(context).display(viewHolder.iv, T.filterUrl(listMsg.get(i).getHeadImg()));//设置头像
        Library_T.getBitmapUtils(context).configDefaultLoadFailedImage(R.mipmap.nopic);

        String date = Library_T.getDateStr(listMsg.get(i).getCreateDate(), "yyyy-MM-dd HH:mm:ss");
        viewHolder.tv_time.setText(date);//设置时间

        // A null messagedMid marks a top-level comment. Otherwise the comment is a reply to
        // another person.
        Integer messagedMid = listMsg.get(i).getMessagedMid();//判断有没有被评论的人

        if (messagedMid == null) {
            // For top-level comments each field is set only when present. A null name or content
            // leaves the view's existing text.
            if (listMsg.get(i).getUsername() != null)
                viewHolder.tv_name.setText(listMsg.get(i).getUsername());//设置评论人的名字

            if (listMsg.get(i).getContent() != null)
                viewHolder.tv_context.setText(listMsg.get(i).getContent());//设置评论内容
        } else {
            // Reply rows are filled only when replayName is present.
            if (listMsg.get(i).getReplayName() != null) {
                viewHolder.tv_name.setText(listMsg.get(i).getUsername());//设置评论人的名字
                String replayName = listMsg.get(i).getReplayName();
                String content = listMsg.get(i).getContent();
                content = "回复@" + replayName + ":" + content;//加了字符,所以下面下标要加3

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE); // 设置颜色为蓝色
                // With replayName "Tom" and content "hi" the text is "回复@Tom:hi". The prefix "回复@"
                // is three characters, so the span 3 to 6 colours exactly "Tom".
                spannableStringBuilder.setSpan(foregroundColorSpan, 3, 3 + replayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_context.setText(spannableStringBuilder);//设置评论内容
            }
        }

        // A new listener is attached on every bind so it carries this row's current position.
        viewHolder.iv_delete.setOnClickListener(new DeleteListener(i));

        return view;
    }

    class ViewHolder {
        private CircleImageView iv;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_context;
        private ImageView iv_delete;

        public ViewHolder(View view) {
            iv = (CircleImageView) view.findViewById(R.id.civ_me_transfer_buy_portrait);//头像
            tv_name = (TextView) view.findViewById(R.id.tv_me_transfer_buy_name);//评论人的名字
            tv_time = (TextView) view.findViewById(R.id.tv_me_transfer_buy_time);//时间
            tv_context = (TextView) view.findViewById(R.id.tv_me_transfer_buy_context);//内容
            iv_delete = (ImageView) view.findViewById(R.id.tv_me_transfer_buy_delete);//删除

        }
    }

    class DeleteListener implements View.OnClickListener {

        /**
         * The index into listMsg at bind time. It is used both for the request id and for the
         * removal after success.
         */
        private int position;

        public DeleteListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View view) {

            // Only the positive button goes on to delete(). Both buttons dismiss the dialog.
            new AlertDialog.Builder(context)
                    .setTitle("删除评论")
                    .setMessage("是否删除？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        private void delete() {
            int id = listMsg.get(position).getId();
            // The session id is read fresh from preferences on every delete, unlike adapters that
            // cache it.
            String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", id + "");
            params.addBodyParameter("sessionId", sessionId);
            String url;
            if (isBuy) {
                url = Url.me_buy_msg_delete;
            } else {
                url = Url.me_transfer_msg_delete;
            }

            Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    DeleteMsgBean bean = JSON.parseObject(result, DeleteMsgBean.class);

                    // Only status 0 changes anything. Removing the item first makes the label show
                    // the new size: 5 comments become "留言（4）".
                    if (bean.getMsg().getStatus() == 0) {
                        T.showToast(context, "删除成功");
                        listMsg.remove(position);
                        ((MyNeedDetailsActivity) context).getTv().setText("留言（" + listMsg.size() + "）");
                        ((MyNeedDetailsActivity) context).getLlMsg();
                        // Errors thrown by reload are caught and printed, so notifyDataSetChanged
                        // still runs afterwards.
                        try {
                            ((MyNeedDetailsActivity) context).reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();

                    }
                }

                // A failed request is ignored, and the list and screen stay unchanged.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }

    }
}
