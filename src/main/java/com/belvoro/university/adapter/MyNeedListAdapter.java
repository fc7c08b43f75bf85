/*
 * Adapter for a list grouped by date: each row shows a date and an inner grid of that date's items
 * through MyNeedGridviewAdapter. The show and edit flags are stored here and passed to a new inner
 * adapter each time a row is bound. Changing either flag calls notifyDataSetChanged, so every row
 * is rebuilt with the new state.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.bean.MyNeedBean;

import java.util.List;

/**
 * 我的求购/我的转让的列表：每行一天，日期和那天发布的宝贝（MyNeedGridviewAdapter）
 */
public class MyNeedListAdapter extends BaseAdapter {

    private Context context;
    private List<MyNeedBean.Data.Data1> list;
    private boolean isNeed;
    /**
     * Both flags stay false until show or edit is called.
     */
    private boolean isShow;
    private boolean isEdit;

    public MyNeedListAdapter(Context context, List<MyNeedBean.Data.Data1> list, boolean isNeed) {
        this.context = context;
        this.list = list;
        this.isNeed = isNeed;
    }

    public void show(boolean isShow) {
        this.isShow = isShow;
        this.notifyDataSetChanged();
    }

    public void edit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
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
        GridView gridView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_need_list_item, null);
            //放在列表里：显示全部图片，不自己滚动
            gridView = new GridView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            gridView.setNumColumns(4);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(10);
            ((LinearLayout) view).addView(gridView);
            // The inflated root must be a LinearLayout for the addView above. The grid is kept as
            // the view's tag, so a recycled row reuses it rather than adding a second grid.
            view.setTag(gridView);
        } else {
            gridView = (GridView) view.getTag();
        }
        ((TextView) view.findViewById(R.id.my_need_list_item_date)).setText(list.get(i).getDate());
        // A new inner adapter on each bind carries that date's items and the current flags.
        MyNeedGridviewAdapter adapter = new MyNeedGridviewAdapter(context, list.get(i).getInfo(), isNeed);
        adapter.show(isShow);
        adapter.edit(isEdit);
        gridView.setAdapter(adapter);
        return view;
    }
}
