/*
 * Adapter for category rows. Each row shows a type name and a nested grid whose
 * MyIdleDetailsPicAdapter receives that type's info list and its isBuy flag.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.DataDetails;

import java.util.List;

/**
 * 闲置的分类列表：每行一个分类和它最新的图片
 */
public class MyIdleBuyAdapter extends BaseAdapter {
    private List<DataDetails> list;
    private Context context;

    public MyIdleBuyAdapter(List<DataDetails> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.idle_buy_item, viewGroup, false);
        }
        // A new grid adapter is set on every call, so a recycled row drops the previous type's
        // images.
        DataDetails type = list.get(i);
        ((TextView) view.findViewById(R.id.tv_idle_buy_item_name)).setText(type.getName());
        ((GridView) view.findViewById(R.id.gv_idle_buy_item))
                .setAdapter(new MyIdleDetailsPicAdapter(context, type.getInfo(), type.isBuy()));
        return view;
    }
}
