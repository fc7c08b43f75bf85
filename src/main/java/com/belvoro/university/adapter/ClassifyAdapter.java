package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.ClassifyBean;

import java.util.List;

/**
 * 求购、转让的分类：选中的一项打勾
 */
public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    private List<ClassifyBean.Data.Types> list;

    public ClassifyAdapter(Context context, List<ClassifyBean.Data.Types> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.part_time_type_item, parent, false);
        }
        ClassifyBean.Data.Types type = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_part_time_type_item)).setText(type.getName());
        ((ImageView) convertView.findViewById(R.id.iv_part_time_type_item))
                .setImageResource(type.isCheck() ? R.mipmap.danxuan_sel : R.mipmap.danxuan_nor);
        return convertView;
    }
}
