/*
 * Shows this user's chat conversations from the EMClient SDK, with group chats first and each kind
 * ordered newest-first, and opens a group or one-to-one chat screen when a row is tapped. The
 * static listEMConversation is the single list the adapter draws from; refresh() empties it and
 * refills it in place from loadConversationList(), and onItemClick reads it by row position. On
 * the first run, sendMessage() posts a welcome text to the group in PublicStaticData.groupid. Two
 * POST requests fill the title with the group's member count and choose which of two notification
 * icons is shown. Both icons open MessageNotificationActivity.
 */
package com.belvoro.university.fragment;

import com.belvoro.university.tools.Url;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.slidelistview.SlideListView;
import com.belvoro.university.R;
import com.belvoro.university.activity.MessageNotificationActivity;
import com.belvoro.university.adapter.HxMyMessageAdapter;
import com.belvoro.university.bean.GetGroups1;
import com.belvoro.university.bean.HaveMsgBean;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.HxActivity;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private HxMyMessageAdapter myadapter;
    /**
     * Static and mutated in place with clear/addAll, so the adapter created in initData keeps
     * seeing the same instance; onItemClick relies on its order matching the rows on screen.
     */
    public static List<EMConversation> listEMConversation;
    private View view;
    private SlideListView lv_msg;
    private SwipeRefreshLayout sr_message;
    private TextView tv_title;
    private ImageButton ib_message, ib_message_new;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ib_message = (ImageButton) view.findViewById(R.id.ib_message);
        ib_message_new = (ImageButton) view.findViewById(R.id.ib_message_new);
        ib_message.setOnClickListener(this);
        ib_message_new.setOnClickListener(this);
        lv_msg = (SlideListView) view.findViewById(R.id.lv_message);
        sr_message = (SwipeRefreshLayout) view.findViewById(R.id.sr_message);
        lv_msg.setOnItemClickListener(this);
        sr_message.setOnRefreshListener(this);
        // Has to run after lv_msg is bound, because initData attaches the adapter to it.
        initData();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMessageTitle();

    }
    @Override
    public void onRefresh() {
        sr_message.setRefreshing(true);
        // A Handler created on the UI thread posts to that thread's looper, so refresh() and the
        // spinner change run on the UI thread 2000 ms after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                refresh();//刷新方法
                //结束刷新
                sr_message.setRefreshing(false);

            }
        }, 2000);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type's enum name is compared as a string; every non-group type takes the one-to-one
        // branch.
        String type=listEMConversation.get(position).getType().toString();
        if("GroupChat".equals(type)){
            Intent intent = new Intent(getActivity(), HxActivity.class);
            intent.putExtra("userType", 2);//1是单聊，2是群聊
            intent.putExtra("userName", listEMConversation.get(position).getUserName());
            // Only the group branch records the target in PublicStaticData.tochatGroup.
            PublicStaticData.tochatGroup = listEMConversation.get(position).getUserName();
            System.out.println(listEMConversation.get(position).getUserName()+"群聊");
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), Hx1Activity.class);
            intent.putExtra("userType", 1);//1是单聊，2是群聊
            intent.putExtra("userName", listEMConversation.get(position).getUserName());
            System.out.println(listEMConversation.get(position).getUserName()+"单聊");
            startActivity(intent);
        }

    }
    public void initData() {
        // Replaces the static reference with a new list on every call; the adapter is bound to
        // this new instance.
        listEMConversation = new ArrayList<>();
        myadapter = new HxMyMessageAdapter(getActivity(), listEMConversation);
        lv_msg.setAdapter(myadapter);
        // On the first run sendMessage() calls refresh() itself, so the list is loaded twice here.
        sendMessage();
        refresh();

    }

    public void refresh() {
        try {

            // The list is null until initData has run, so early calls do nothing.
            if (listEMConversation != null) {
                listEMConversation.clear();
                List<EMConversation> emConversations = loadConversationList();
                // An empty result triggers exactly one more load, and that second result is used
                // even if it is also empty.
                if (emConversations.size()==0) {
                    emConversations = loadConversationList();
                }
                listEMConversation.addAll(emConversations);
                myadapter.notifyDataSetChanged();
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads every SDK conversation. If any conversation id is longer than 11 characters and is not
     * PublicStaticData.groupid, every conversation is deleted along with its messages, including
     * the group, and the welcome counter is reset. For example, a 12-character id such as
     * "abcdefghijkl" triggers the wipe, while ids of 11 characters or fewer never do. It then
     * drops conversations with no messages, sorts by last message time and puts group chats ahead
     * of the rest.
     */
    protected List<EMConversation> loadConversationList()
    {
        // 获取所有会话
        Map<String,EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        boolean isClear=false;

        //清除聊天会话记录
        Iterator<String> it = conversations.keySet().iterator();
        while(it.hasNext())
        {
            String key = it.next();
            if(key.length()>11&&!key.equals(PublicStaticData.groupid))
            {
                isClear=true;
                break;
            }

        }
        if(isClear)
        {
            Iterator<Map.Entry<String, EMConversation>>
                    iterator = conversations.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, EMConversation> next = iterator.next();
                String key = next.getKey();
                EMClient.getInstance().chatManager().deleteConversation(key, true);
            }
            // Resetting to 0 in memory and in preferences makes the next sendMessage() post the
            // welcome text again.
            PublicStaticData.number = 0;
            Lib_StaticClass.preferences.edit().putInt("number", 0).commit();
            conversations = EMClient.getInstance().chatManager().getAllConversations();
        }


        // 过滤掉messages size为0的conversation
        /**
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Locks the map while its values are iterated.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            // If sorting fails, the error is printed and the list keeps the map's iteration order.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }



        List<EMConversation>  lastlist=new ArrayList<>();
        List<EMConversation>  groupslist=new ArrayList<>();
        List<EMConversation>  otherlist=new ArrayList<>();
        // Splitting into groups and others keeps the sorted order inside each part. For example,
        // last times G1=5, S1=9, G2=7 sort to S1, G2, G1 and come out as G2, G1, S1.
        for(int i=0;i<list.size();i++)
        {
            String type=list.get(i).getType().toString();
            if("GroupChat".equals(type)){
                groupslist.add(list.get(i));
            }else{
                otherlist.add(list.get(i));
            }

        }
        lastlist.addAll(groupslist);
        // Inserting at lastlist.size() is a plain append after the groups.
        lastlist.addAll(lastlist.size(),otherlist);
        return lastlist;
    }

    //排序
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList)
    {
        // Sorts in descending time order: a pair goes before another when its time is larger, so
        // the newest conversation is first.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Compares the boxed Long values by value; == would compare references.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first>(con1.first)) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
    public void sendMessage()
    {

        // A stored "number" of 0 means the welcome text has not been sent yet. It is set to 1 in
        // memory and in preferences before sending, so later calls skip this block.
        if (Lib_StaticClass.preferences.getInt("number",0) == 0) {

            PublicStaticData.number = 1;

            Lib_StaticClass.preferences.edit().putInt("number", 1).commit();
            EMMessage message = EMMessage.createTxtSendMessage("欢迎加入校内邦：校内转让各种闲置物品，提供更新、更优质的在校兼职。", PublicStaticData.groupid);
            // The recipient is the group id, so the chat type has to be GroupChat for the message
            // to go to the group conversation.
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setUnread(true);
            EMClient.getInstance().chatManager().sendMessage(message);
            // Reloads the list so the conversation created by this message appears.
            refresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Besides the list, this refreshes the icon state and the title; on first display the
        // title request is sent both here and from onActivityCreated.
        refresh();
        getNewMsg();
        getMessageTitle();
    }
    public void getMessageTitle() {
        // Without a connection only a toast is shown and the title stays unchanged.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId", ""));
            HttpUtils http = Library_T.getHttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Url.GroupInfo, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    GetGroups1 qm ;
                    try {
                        qm = JSON.parseObject(result, GetGroups1.class);
                        // Status 0 is treated as success. The title becomes the stored school name
                        // followed by the member count in parentheses; for example, "A" with 120
                        // members gives "A(120)".
                        if (qm.getMsg().getStatus() ==0) {
                            PublicStaticData.sumnumber = qm.getData().getCountMember();
                            String schoolName = Lib_StaticClass.preferences.getString("schoolName", "");
                            schoolName = schoolName + "(" + PublicStaticData.sumnumber + ")";
                            tv_title.setText(schoolName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    System.out.println("失败" + msg);
                }
            });
        } else {
            Toast.makeText(getActivity(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike getMessageTitle, this sends with no connectivity check, and parsing is not wrapped in
     * a try.
     */
    private void getNewMsg(){
        String sessionId=Lib_StaticClass.preferences.getString("sessionId","");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        com.lidroid.xutils.HttpUtils http=Library_T.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Url.haveMsg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result=responseInfo.result;

                HaveMsgBean bean=JSON.parseObject(result,HaveMsgBean.class);
                if(bean.getMsg().getStatus()==0){
                    boolean state=bean.getData().getHavaMsg();
                    // The counts are kept for onClick and stay as they are until the next
                    // successful response.
                    noticeCount=bean.getData().getNoticeCount();
                    msgCount=bean.getData().getMsgCount();
                    // Exactly one of the two icons is visible: the "new" icon when the server
                    // reports unread items, the plain one otherwise.
                    if(state){
                        ib_message_new.setVisibility(View.VISIBLE);
                        ib_message.setVisibility(View.GONE);
                    }else {
                        ib_message_new.setVisibility(View.GONE);
                        ib_message.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * Both start at 0, so a click before any response passes zeros.
     */
    private Integer noticeCount=0,msgCount=0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_message:
            // Both icons lead to the same screen with the same extras.
            case R.id.ib_message_new:
                Intent intent=new Intent(getActivity(), MessageNotificationActivity.class);
                intent.putExtra("noticeCount",noticeCount);
                intent.putExtra("msgCount",msgCount);
                startActivity(intent);
                break;
        }
    }
}
