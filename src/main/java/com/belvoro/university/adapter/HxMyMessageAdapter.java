/*
 * Shows the chat conversations in a list whose rows can be swiped. getView fills each row from its
 * EMConversation: the last message as text, an unread badge, the time and a title. It then starts
 * a server request for the title. Group rows get their group name from getMessageTitle. Single
 * chats get a nickname and avatar from setNameAndHeat. Both callbacks compare the title view's tag
 * with the value captured at bind time before writing. Single-chat rows also have a right back
 * view with a delete button. That button removes the conversation from both the list and the chat
 * client.
 */
package com.belvoro.university.adapter;

import com.belvoro.university.tools.Url;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DateUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.belvoro.university.R;
import com.belvoro.university.bean.GetGroups1;
import com.belvoro.university.bean.GetUserdata1;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.NetWorkUtils;

import java.util.Date;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class HxMyMessageAdapter extends SlideBaseAdapter {

    /**
     * Shared by both request methods. getMessageTitle replaces it with a fresh
     * Library_T.getHttpUtils() on every call, so later setNameAndHeat calls use that instance.
     */
    HttpUtils http = Library_T.getHttpUtils();
    /**
     * Reassigned on every getView call. The delete listener captures the position rather than this
     * field, so later reassignment does not change what a listener deletes.
     */
    private ViewHolder holder;
    private Context context;
    public List<EMConversation> listEMConversation;
    /**
     * Read once, when the adapter is built. A session id stored in preferences afterwards is not
     * used by this instance.
     */
    String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");

    class ViewHolder {
        TextView delete;
        CircleImageView heatview;
        LinearLayout linearLayout_delete;
        TextView messagenumber_text;
        TextView messages_text;
        TextView time_text;
        TextView title_text;

        ViewHolder() {
        }
    }

    /**
     * Every row uses the same front layout. getLeftBackViewId returns 0 for every row, so no row
     * has a left back view.
     */
    public int getFrontViewId(int i) {
        return R.layout.chat_item;
    }

    public int getLeftBackViewId(int i) {
        return 0;
    }

    // Group conversations get no swipe-to-delete back view
    public int getRightBackViewId(int i) {
        return this.listEMConversation.get(i).isGroup() ? 0 : R.layout.row_right_back_view;
    }

    public HxMyMessageAdapter(Context context, List<EMConversation> list) {
        super(context);
        this.context = context;
        this.listEMConversation = list;
    }

    public int getCount() {
        // A null list yields zero rows instead of failing.
        return this.listEMConversation == null ? 0 : this.listEMConversation.size();
    }

    public Object getItem(int i) {
        return this.listEMConversation.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        // createConvertView comes from SlideBaseAdapter and builds the row with its back views.
        // The holder caches the subviews in the tag so recycled rows skip the lookups.
        if (view == null) {
            itemView = createConvertView(i);
            this.holder = new ViewHolder();
            this.holder.title_text = (TextView) itemView.findViewById(R.id.tv_chat_item_name);
            this.holder.messages_text = (TextView) itemView.findViewById(R.id.tv_chat_item_context);
            this.holder.messagenumber_text = (TextView) itemView.findViewById(R.id.tv_chat_item_count);
            this.holder.time_text = (TextView) itemView.findViewById(R.id.tv_chat_item_time);
            this.holder.heatview = (CircleImageView) itemView.findViewById(R.id.civ_chat_item_portrait);
            this.holder.delete = (TextView) itemView.findViewById(R.id.delete);
            itemView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
            itemView = view;
        }
        // The delete view is only found when the row was built with the right back view. Group
        // rows can leave it null, and then no listener is attached.
        if (this.holder.delete != null) {
            // The listener keeps the position from this bind. After a removal,
            // notifyDataSetChanged rebinds the rows, so later rows get listeners with their
            // shifted indices.
            final int position = i;
            this.holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String userName = HxMyMessageAdapter.this.listEMConversation.get(position).getUserName();
                    HxMyMessageAdapter.this.listEMConversation.remove(position);
                    // The local list is updated before the client deletion and before the refresh.
                    // The redraw therefore never sees the removed entry.
                    EMClient.getInstance().chatManager().deleteConversation(userName, true);
                    HxMyMessageAdapter.this.notifyDataSetChanged();
                }
            });
        }
        this.holder.messages_text.setText(EaseCommonUtils.getMessageDigest(this.listEMConversation.get(i).getLastMessage(), this.context));
        // The badge is hidden at zero. Counts up to 99 are shown as the number, and anything
        // higher is capped: 7 shows "7", 150 shows "99+".
        if (this.listEMConversation.get(i).getUnreadMsgCount() == 0) {
            this.holder.messagenumber_text.setVisibility(View.GONE);
        } else {
            this.holder.messagenumber_text.setVisibility(View.VISIBLE);
            int unreadMsgCount = this.listEMConversation.get(i).getUnreadMsgCount();
            String str = unreadMsgCount > 99 ? "99+" : unreadMsgCount + "";
            this.holder.messagenumber_text.setText(str);
        }
        // The row time is the last message's time in milliseconds, formatted by the EaseUI date
        // helper.
        this.holder.time_text.setText(DateUtils.getTimestampString(new Date(this.listEMConversation.get(i).getLastMessage().getMsgTime())));
        this.holder.title_text.setText(this.listEMConversation.get(i).getUserName());
        // The tag holds this conversation's user name. The async callbacks check it to detect that
        // a recycled row now shows another conversation.
        this.holder.title_text.setTag(this.listEMConversation.get(i).getUserName());
        // Groups call the nickname helper with "1" and the name as the last argument, then ask the
        // server for the group name. Single chats pass "2" and "0", then fetch the nickname and
        // avatar.
        if (this.listEMConversation.get(i).isGroup()) {
            EaseUserUtils.setUserNick(this.context, this.listEMConversation.get(i).getUserName(), this.holder.title_text, "1", this.sessionId, this.listEMConversation.get(i).getUserName());
            getMessageTitle(this.holder.title_text);
        } else {
            EaseUserUtils.setUserNick(this.context, this.listEMConversation.get(i).getUserName(), this.holder.title_text, "2", this.sessionId, "0");
            setNameAndHeat(this.listEMConversation.get(i).getUserName(), this.holder.title_text, this.holder.heatview);
        }
        // This replaces the plain digest set earlier with text that has smiley spans. A location
        // message then gets a fixed label instead.
        this.holder.messages_text.setText(EaseSmileUtils.getSmiledText(this.context, EaseCommonUtils.getMessageDigest(this.listEMConversation.get(i).getLastMessage(), this.context)), TextView.BufferType.SPANNABLE);
        if (this.listEMConversation.get(i).getLastMessage().getType() == EMMessage.Type.LOCATION) {
            this.holder.messages_text.setText("[位置]");
        }
        return itemView;
    }

    // A late answer is dropped when the row (tagged with its conversation) has since been reused for another.
    public void setNameAndHeat(final String userName, final TextView textView, final CircleImageView circleImageView) {
        // Without a network connection no request is sent and only a toast is shown.
        if (NetWorkUtils.isNetworkConnected(this.context)) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("mId", userName);
            requestParams.addBodyParameter("sessionId", this.sessionId);
            this.http.send(HttpRequest.HttpMethod.POST, Url.getImgInfo, requestParams, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        GetUserdata1 getUserdata1 = JSON.parseObject(result, GetUserdata1.class);
                        // Only status 0 is applied. A malformed reply, such as one missing msg or
                        // data, throws inside the try and is only printed.
                        if (getUserdata1.getMsg().getStatus() == 0 && userName.equals(textView.getTag())) {
                            textView.setText(getUserdata1.getData().getNickname());
                            // A new BitmapUtils is created for each reply and uses the shared
                            // cache path to load the avatar into the row's image view.
                            new BitmapUtils(HxMyMessageAdapter.this.context, PublicStaticData.cachePath).display(circleImageView, getUserdata1.getData().getImg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(HttpException httpException, String str) {
                    System.out.println("失败" + str);
                }
            });
            return;
        }
        Toast.makeText(this.context, "亲，请检查网络！", Toast.LENGTH_SHORT).show();
    }

    public void getMessageTitle(final TextView textView) {
        // The tag is captured before the request. The callback compares it with the tag at reply
        // time, so a row reused for another conversation keeps its new title.
        final Object group = textView.getTag();
        if (NetWorkUtils.isNetworkConnected(this.context)) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("sessionId", this.sessionId);
            this.http = Library_T.getHttpUtils();
            this.http.send(HttpRequest.HttpMethod.POST, Url.GroupInfo, requestParams, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        GetGroups1 getGroups1 = JSON.parseObject(result, GetGroups1.class);
                        // The group name is written only on status 0 and only while the row still
                        // carries the captured tag.
                        if (getGroups1.getMsg().getStatus() == 0 && group.equals(textView.getTag())) {
                            textView.setText(getGroups1.getData().getGroupName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(HttpException httpException, String str) {
                    System.out.println("失败" + str);
                }
            });
            return;
        }
        Toast.makeText(this.context, "亲，请检查网络！", Toast.LENGTH_SHORT).show();
    }
}
