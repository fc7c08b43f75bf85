/*
 * Adapter for the message list. Each row shows a prefixed title, the creation time, the text and
 * an unread dot. All of these are set again from the list item on every getView call, so recycled
 * rows never keep another item's values.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.LeaveMsgBean;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 留言列表：留在哪条信息上（或回复我）、时间、内容，未读的带标记
 */
public class LeaveMsgAdapter extends BaseAdapter {
    private final List<LeaveMsgBean.Data.MessageList> list;
    private final Context context;

    public LeaveMsgAdapter(List<LeaveMsgBean.Data.MessageList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.msg_item, null);
        }
        LeaveMsgBean.Data.MessageList msg = list.get(position);
        // isReplay 1 selects the reply prefix; any other value selects the plain message prefix.
        String title = (msg.getIsReplay() == 1 ? "回复了我：" : "留言：") + msg.getTitle();
        ((TextView) convertView.findViewById(R.id.tv_msg_item_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_msg_item_time)).setText(Library_T.getDateStr(msg.getCreatedate(), "yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_msg_item_context)).setText(msg.getMessage());
        // Only isread 0 shows the dot; INVISIBLE keeps the dot's space, so rows line up either
        // way.
        convertView.findViewById(R.id.v_msg_item_new).setVisibility(msg.getIsread() == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
