/*
 * Shows one image per ViewPager page from a list of image addresses. Each page is a new ImageView
 * with a placeholder, handed to the bitmap loader with its address passed through T.filterUrl. A
 * tap on any page finishes the given activity. The page view itself serves as the key object,
 * which isViewFromObject and destroyItem rely on.
 */
package com.belvoro.university.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvoro.university.R;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 图片翻页：每页一张图，点图片关闭查看
 */
public class TransferBuyPicAdapter extends PagerAdapter {
    private final List<String> list;
    private final Context context;
    private final Activity activity;

    public TransferBuyPicAdapter(List<String> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Unlike the notice adapter, there is no null check here, so the list must be non-null.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        // Set before display so the page shows the placeholder while the loader works.
        iv.setImageResource(R.mipmap.nopic);
        Library_T.getBitmapUtils(context).display(iv, T.filterUrl(list.get(position)));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, once the pager drops that page.
        container.removeView((View) object);
    }
}
