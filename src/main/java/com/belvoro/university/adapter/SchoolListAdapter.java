/*
 * Adapter for a plain list of school names, one text row per school item; recycled row views just
 * get the new name.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.SchoolBean;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolListAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolBean.Data.School> list;

    public SchoolListAdapter(Context context, List<SchoolBean.Data.School> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed in is kept by reference, so changes to it appear after
        // notifyDataSetChanged.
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
            // Inflated with the parent for layout parameters but not attached, because the list
            // attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.school_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_school_item_name)).setText(list.get(position).getName());
        return convertView;
    }
}
