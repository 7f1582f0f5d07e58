/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which is not served here: a
 * small working layout around one scrolling content view. Pulling down at the content's top calls
 * the OnRefreshListener, pulling up at its end calls the OnLoadMoreListener, each once until
 * finishRefresh / finishLoadMore. It draws no header or footer.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Two touch hooks share downY. onInterceptTouchEvent takes over a move once it passes the touch
 * slop in a direction where a refresh or load more can start. onTouchEvent then acts on the
 * release, measuring from that same down. At density 2 the trigger is 120 px, so a 130 px pull
 * down at the top refreshes, and with the default rate of 1 a 130 px pull up at the end loads
 * more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private float footerTriggerRate = 1f;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    /** The pull that triggers: the height of the header or footer the library would show. */
    private final float triggerHeight;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    public void setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            return dy > touchSlop && canRefresh() || -dy > touchSlop && canLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy >= triggerHeight && canRefresh()) {
                refreshing = true;
                onRefreshListener.onRefresh(this);
            } else if (-dy >= triggerHeight * footerTriggerRate && canLoadMore()) {
                loading = true;
                onLoadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }

    private boolean canRefresh() {
        return enableRefresh && onRefreshListener != null && !refreshing && !loading
                && !content().canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View content = content();
        return enableLoadMore && onLoadMoreListener != null && !refreshing && !loading
                && !content.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    private View content() {
        return getChildAt(0);
    }
}
