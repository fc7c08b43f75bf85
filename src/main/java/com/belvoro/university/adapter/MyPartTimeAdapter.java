/*
 * Adapter for part-time job rows that fills in the name, wages, working time and address from each
 * job item. Every field is set on each bind, so a recycled row never shows an earlier job's text.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.PartTimeList;

import java.util.List;

/**
 * 兼职列表：类型、工资、时间、地址
 */
public class MyPartTimeAdapter extends BaseAdapter {
    private Context context;
    private List<PartTimeList.Data.PartJobList> list;

    public MyPartTimeAdapter(Context context, List<PartTimeList.Data.PartJobList> list) {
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
            // Inflated with the parent but not attached, so the row layout's own layout parameters
            // apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.part_time_item, parent, false);
        }
        // Values are shown exactly as the job getters return them, with no formatting.
        PartTimeList.Data.PartJobList job = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_part_time_item_name)).setText(job.getName());
        ((TextView) convertView.findViewById(R.id.tv_part_time_item_wages)).setText(job.getWages());
        ((TextView) convertView.findViewById(R.id.tv_part_time_item_time)).setText(job.getWorkTime());
        ((TextView) convertView.findViewById(R.id.tv_part_time_item_address)).setText(job.getAddress());
        return convertView;
    }
}
