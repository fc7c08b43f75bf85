// Stand-in for SlideListView's SlideBaseAdapter: subclasses name, per position, a front layout and
// optional left/right back layouts (0 for none); createConvertView lays them out side by side.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {

    private final Context context;

    public SlideBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    /** A horizontal row: [left back view] front view [right back view]; back views only when their id is non-zero. */
    protected View createConvertView(int position) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        addBackView(row, inflater, getLeftBackViewId(position));
        View front = inflater.inflate(getFrontViewId(position), row, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) front.getLayoutParams();
        lp.width = 0;
        lp.weight = 1f;
        row.addView(front, lp);
        addBackView(row, inflater, getRightBackViewId(position));
        return row;
    }

    private static void addBackView(LinearLayout row, LayoutInflater inflater, int layoutId) {
        if (layoutId == 0) {
            return;
        }
        View back = inflater.inflate(layoutId, row, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) back.getLayoutParams();
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        row.addView(back, lp);
    }
}
