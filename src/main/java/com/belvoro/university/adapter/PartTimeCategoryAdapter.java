/*
 * Adapter that lists category names, one text row per item. It holds no selection state, so
 * whatever handles clicks must read the chosen item through getItem or the position.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.PartTimeCategory;

import java.util.List;

/**
 * 兼职分类弹窗
 */
public class PartTimeCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<PartTimeCategory.Data.Types> list;

    public PartTimeCategoryAdapter(Context context, List<PartTimeCategory.Data.Types> list) {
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
            // Inflated only when there is no view to reuse; a recycled row just gets the new name.
            convertView = LayoutInflater.from(context).inflate(R.layout.part_time_category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_part_time_category_item)).setText(list.get(position).getName());
        return convertView;
    }
}
