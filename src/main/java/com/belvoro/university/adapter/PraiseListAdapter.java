/*
 * Adapter for the list of users who liked something; each row shows the user's avatar, loaded
 * through the shared BitmapUtils, and the user's name.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.PraiseList;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 点赞列表：头像和名字
 */
public class PraiseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PraiseList.Data.Praises> list;

    public PraiseListAdapter(Context context, List<PraiseList.Data.Praises> list) {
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
            convertView = View.inflate(context, R.layout.praise_list_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.civ_praise_list_item);
        // The placeholder is set first, so a recycled row shows it rather than the previous user's
        // avatar while the new image loads.
        iv.setImageResource(R.mipmap.nopic);
        // The stored image value goes through T.filterUrl before it is passed to the loader.
        Library_T.getBitmapUtils(context).display(iv, T.filterUrl(list.get(position).getImage()));
        ((TextView) convertView.findViewById(R.id.tv_praise_list_item)).setText(list.get(position).getUsername());
        return convertView;
    }
}
