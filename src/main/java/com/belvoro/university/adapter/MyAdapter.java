/*
 * Photo grid adapter that toggles a picture's selection when it is tapped. Selected paths live in
 * the static mSelectedImage, so every instance shares them, and each redraw reads the tick state
 * from that list.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvoro.university.R;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 相册图片，点击选中或取消，选中的路径放在mSelectedImage中
 */
public class MyAdapter extends BaseAdapter {

    /**
     * Static, so the selection outlives any one adapter and any code can read or clear it.
     */
    public static List<String> mSelectedImage = new ArrayList<String>();
    private Context context;
    private List<String> paths;

    public MyAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
        }
        final String path = paths.get(position);
        final ImageView select = (ImageView) convertView.findViewById(R.id.iv_photo_item_select);
        Library_T.getBitmapUtils(context).display((ImageView) convertView.findViewById(R.id.iv_photo_item), path);
        select.setImageResource(mSelectedImage.contains(path) ? R.mipmap.danxuan_sel : R.mipmap.danxuan_nor);
        // A new listener on each call captures this row's path, so a recycled view never toggles
        // its previous path.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the path was absent, so one tap adds the path and the
                // next removes it, and a path is never listed twice this way.
                if (!mSelectedImage.remove(path)) {
                    mSelectedImage.add(path);
                }
                // Redraws the rows so each tick icon matches the list.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
