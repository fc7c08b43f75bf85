// Stand-in for PullToRefresh's PullToRefreshListView: a ListView in a PullToRefreshBase. The list
// gets one empty header row, so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View emptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(header, null, false);
        list.setHeaderDividersEnabled(false);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shown in place of the list while its adapter is empty; a view without parent is put here. */
    public void setEmptyView(View view) {
        if (emptyView != null && emptyView.getParent() == this) {
            removeView(emptyView);
        }
        emptyView = view;
        // A view that already has a parent stays there, while the library moves it into the list's
        // wrapper.
        if (view != null && view.getParent() == null) {
            addView(view, indexOfChild(getRefreshableView()) + 1,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        getRefreshableView().setEmptyView(view);
    }
}
