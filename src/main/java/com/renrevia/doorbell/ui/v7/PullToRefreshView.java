/*
 * Lays out a header bar, the wrapped list and a footer bar in one column, and watches vertical
 * drags over the list. Touches go to the list until a drag of more than 40 dp starts at its top or
 * at its end. The drag is then intercepted, and the release decides which bar to show and which
 * listener to call. The hosting screen hides the bar again with the ...Complete() calls, and the
 * two enable flags switch each direction off.
 */
package com.renrevia.doorbell.ui.v7;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.doorbell.R;

/**
 * Wraps a list: pulling it down past its top refreshes (header), pulling it up past its end loads
 * more (footer). Each pull shows its bar until the screen calls the matching ...Complete().
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView header;
    private final TextView footer;
    private final float pullDistance;
    private boolean pullRefreshEnabled = true;
    /**
     * volatile because worker threads write it while the UI thread reads it in pull().
     */
    private volatile boolean loadMoreEnabled = true;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 40 dp in pixels: at density 2.0 a drag must go past 80 px.
        pullDistance = 40 * getResources().getDisplayMetrics().density;
        header = bar(R.string.pull_refreshing);
        footer = bar(R.string.pull_loading);
        addView(header);
    }

    private TextView bar(int text) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is added in the constructor and the footer only after inflation, so the
        // children run header, list (child 1, as list() expects), footer.
        addView(footer);
    }

    private View list() {
        return getChildAt(1);
    }

    /** 1 for a pull down at the list's top, -1 for a pull up at its end, else 0. */
    private int pull(MotionEvent e) {
        // Positive when the finger has moved down since ACTION_DOWN. With downY 100 and an 80 px
        // threshold, y 190 gives 90, which returns 1 if the list is at its top. y 10 gives -90,
        // which returns -1 if it is at its end.
        float dy = e.getY() - downY;
        if (dy > pullDistance && pullRefreshEnabled && !list().canScrollVertically(-1)) {
            return 1;
        }
        return -dy > pullDistance && loadMoreEnabled && !list().canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        // DOWN is never intercepted, so the list still gets ordinary scrolls. Only a move that
        // already counts as a pull takes the gesture.
        return e.getAction() == MotionEvent.ACTION_MOVE && pull(e) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // Checked again with the release position, so a drag moved back under the threshold
            // before lifting fires nothing.
            int pull = pull(e);
            if (pull > 0 && headerListener != null) {
                header.setVisibility(VISIBLE);
                headerListener.onHeaderRefresh(this);
            } else if (pull < 0 && footerListener != null) {
                footer.setVisibility(VISIBLE);
                footerListener.onFooterRefresh(this);
            }
        }
        // Returning true keeps the rest of the gesture, through ACTION_UP, coming here.
        return true;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setEnablePullTorefresh(boolean enable) {
        pullRefreshEnabled = enable;
    }

    /** Only sets the flag: the screens call it from their cloud worker threads. */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void onHeaderRefreshComplete() {
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footer.setVisibility(GONE);
    }
}
