// Stand-in for the support library's SwipeRefreshLayout (not in support-v4 r7): a FrameLayout
// around one scrollable child. Dragging down while the child is at its top shows a spinner and
// calls the OnRefreshListener; setRefreshing shows or hides the spinner.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean armed;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            spinner.bringToFront();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = !refreshing && !contentCanScrollUp();
                break;
            case MotionEvent.ACTION_UP:
                // Compares raw finger travel at release. Unlike the library, no spinner follows
                // the drag before that.
                if (armed && ev.getY() - downY >= threshold) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                armed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                armed = false;
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keep getting the gesture when no child took its start.
        return handled || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && armed);
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child instanceof AbsListView ? ((AbsListView) child).canScrollList(-1)
                        : child.canScrollVertically(-1);
            }
        }
        return false;
    }
}
