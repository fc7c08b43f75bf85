/*
 * Adapter for the posts in one category. Each row shows the poster, time, description, an optional
 * price and a nested image grid. The isBuy flag fixed at construction decides, for every row,
 * whether the price shows, and it is passed on to MyIdleDetailsPicAdapter.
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

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 一个分类下的求购或转让：发布人、时间、描述、价格和图片
 */
public class MyIdleDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<DataDetails> list;
    private boolean isBuy;

    public MyIdleDetailsAdapter(Context context, List<DataDetails> list, boolean isBuy) {
        this.context = context;
        this.list = list;
        this.isBuy = isBuy;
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
            view = LayoutInflater.from(context).inflate(R.layout.idle_details_item, viewGroup, false);
        }
        // createDate is treated as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
        DataDetails post = list.get(i);
        ((TextView) view.findViewById(R.id.tv_idle_details_item_name)).setText(post.getUsername());
        ((TextView) view.findViewById(R.id.tv_idle_details_item_date))
                .setText(Library_T.getDateStr(post.getCreateDate(), "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_idle_details_item_describe)).setText(post.getDescription());
        TextView price = (TextView) view.findViewById(R.id.tv_idle_details_item_price);
        // Buy posts hide the price with GONE, so no space is left for it. The text is still set
        // with the yuan sign prefix; a price of 25 becomes ￥25.
        price.setVisibility(isBuy ? View.GONE : View.VISIBLE);
        price.setText("￥" + post.getPrice());
        ((GridView) view.findViewById(R.id.gv_idle_details_item))
                .setAdapter(new MyIdleDetailsPicAdapter(context, post.getInfo(), isBuy));
        return view;
    }
}
