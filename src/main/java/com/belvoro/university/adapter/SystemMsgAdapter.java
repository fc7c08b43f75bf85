/*
 * Binds a list of notices to list-view rows. getView reuses the recycled row when one is given, or
 * inflates a new one, then writes the title, the formatted time, the body and the unread marker
 * for that position. The list is kept by reference, so changes to it appear only after the owner
 * notifies the adapter.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.SystemMsgBean;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 系统消息列表：标题、时间、内容，未读的带标记
 */
public class SystemMsgAdapter extends BaseAdapter {
    private final Context context;
    private final List<SystemMsgBean.Data.NoticeList> list;

    public SystemMsgAdapter(Context context, List<SystemMsgBean.Data.NoticeList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view asks for no items. A non-null list is indexed
        // directly in getItem and getView.
        return list == null ? 0 : list.size();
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
            // The row is inflated with no parent. Every field below is set on each call, so a
            // recycled row never keeps the previous item's text.
            convertView = View.inflate(context, R.layout.msg_item, null);
        }
        SystemMsgBean.Data.NoticeList notice = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_item_title)).setText(notice.getNoticeTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_item_time)).setText(Library_T.getDateStr(notice.getCreateDate(), "yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_msg_item_context)).setText(notice.getNoticeInfo());
        // State 0 shows the marker and any other value hides it. INVISIBLE keeps the marker's
        // space, so titles stay aligned on read and unread rows alike.
        convertView.findViewById(R.id.v_msg_item_new).setVisibility(notice.getState() == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
