/*
 * A FrameLayout that needs two children. Child 0 is pinned to the right edge in onLayout, and
 * child 1 lies over it. open shifts child 1 left by child 0's width to uncover it, and close
 * shifts it back. status records which of the two ran last. open needs a finished layout so that
 * the width is known.
 */
package com.belvoro.university.swipeItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑条目：第一个子view是后面的操作区（靠右），第二个是前面的内容；打开时内容左移露出操作区
 */
public class SwipeLayout extends FrameLayout implements SwipeLayoutInterface {

    public enum Status {
        Close, Open
    }

    private Status status = Status.Close;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void open() {
        getChildAt(1).setTranslationX(-getChildAt(0).getWidth());
        status = Status.Open;
    }

    @Override
    public void close() {
        getChildAt(1).setTranslationX(0);
        status = Status.Close;
    }

    @Override
    public Status getCurrentStatus() {
        return status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View back = getChildAt(0);
        // Coordinates are relative to this layout, so right - left is its width; child 0 keeps its
        // measured size.
        back.layout(right - left - back.getMeasuredWidth(), 0, right - left, back.getMeasuredHeight());
    }
}
