// Stand-in for PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding the refreshable
// view between two loading labels. Dragging down while the view is at its top calls
// onPullDownToRefresh; dragging up while it is at its bottom calls onPullUpToRefresh (as the Mode
// allows). The label stays up until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three modes exist here; the library's Mode also has DISABLED and MANUAL_REFRESH_ONLY,
     * so no mode in this stub turns pulling off.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this != PULL_FROM_END;
        }

        boolean allowsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the texts of the loading labels it was made for. */
    public static class LoadingLayoutProxy {
        private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

        LoadingLayoutProxy() {
        }

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.pullLabel = label;
                l.refresh();
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.refreshingLabel = label;
                l.refresh();
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.releaseLabel = label;
                l.refresh();
            }
        }
    }

    /** A one-line label shown above or below the refreshable view while pulled or refreshing. */
    static final class LoadingLayout extends TextView {
        static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
        CharSequence pullLabel, releaseLabel, refreshingLabel;
        private int state = HIDDEN;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            // A plain centred text label; the library's loading layouts also show an indicator
            // image and a progress spinner.
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setVisibility(GONE);
        }

        void setState(int state) {
            this.state = state;
            refresh();
        }

        void refresh() {
            setVisibility(state == HIDDEN ? GONE : VISIBLE);
            setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
        }
    }

    private static final int START = 1, END = 2;

    private final T refreshableView;
    private final LoadingLayout startLayout;
    private final LoadingLayout endLayout;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private int armed;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The labels are fixed texts here, where the library reads its default labels from its own
        // string resources.
        startLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        endLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        // The view took the XML attributes (divider, numColumns, ...); these belong to the wrapper.
        refreshableView.setId(NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        refreshableView.setVisibility(VISIBLE);
        super.addView(startLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(endLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the wrapped view; called once from the constructor, so it must not use subclass fields. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.layouts.add(startLayout);
        }
        if (includeEnd) {
            proxy.layouts.add(endLayout);
        }
        return proxy;
    }

    /** Ends a refresh: hides the loading label and allows the next pull. */
    public void onRefreshComplete() {
        refreshing = false;
        startLayout.setState(LoadingLayout.HIDDEN);
        endLayout.setState(LoadingLayout.HIDDEN);
    }

    /**
     * The wrapped view never moves with the finger here; only the labels change. The library
     * instead scrolls the whole layout as it is pulled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = 0;
                if (!refreshing) {
                    armed |= mode.allowsStart() && !canScroll(-1) ? START : 0;
                    armed |= mode.allowsEnd() && !canScroll(1) ? END : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((armed & START) != 0) {
                    startLayout.setState(dy <= 0 ? LoadingLayout.HIDDEN
                            : dy >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                if ((armed & END) != 0) {
                    endLayout.setState(dy >= 0 ? LoadingLayout.HIDDEN
                            : -dy >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((armed & START) != 0 && dy >= threshold) {
                    startRefresh(true);
                } else if ((armed & END) != 0 && -dy >= threshold) {
                    startRefresh(false);
                } else if (!refreshing) {
                    onRefreshComplete();
                }
                armed = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    onRefreshComplete();
                }
                armed = 0;
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keep getting the gesture when no child took its start (e.g. an empty list).
        return handled || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && armed != 0);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? startLayout : endLayout).setState(LoadingLayout.REFRESHING);
        (fromStart ? endLayout : startLayout).setState(LoadingLayout.HIDDEN);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canScroll(int direction) {
        if (refreshableView instanceof AbsListView) {
            return ((AbsListView) refreshableView).canScrollList(direction);
        }
        return refreshableView.canScrollVertically(direction);
    }
}
