// Stand-in for SlideListView's SlideListView: a plain ListView for SlideBaseAdapter rows, whose
// back views (e.g. a delete button) always show beside the front view, so no swipe is needed.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListView extends ListView {

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
