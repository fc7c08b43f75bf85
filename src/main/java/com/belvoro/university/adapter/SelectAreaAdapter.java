/*
 * Adapter for a list of province or city names that uses the platform's one-line list row.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.bean.SelectAreaBean;

import java.util.List;

/**
 * 省份或城市列表：每行一个名字
 */
public class SelectAreaAdapter extends BaseAdapter {
    private final Context context;
    private final List<SelectAreaBean.Data.List1> list;

    public SelectAreaAdapter(Context context, List<SelectAreaBean.Data.List1> list) {
        this.context = context;
        this.list = list;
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
            // The root of simple_list_item_1 is itself a TextView, so the cast below needs no
            // findViewById.
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
