/*
 * A ListView that asks a listener for more rows when the user stops or flings at the bottom of the
 * list. A footer row, hidden by negative top padding, is revealed while loading. The caller must
 * call resetFooter once loading ends; it clears the loading state and either hides the footer
 * again or, after setFlag(false), shows the no-more text.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private boolean atEnd;
    private boolean loading = false;
    private boolean hasMore = true;
    private OnLoadMoreListener refreshListener;
    private ProgressBar footerProgress;
    private TextView footerText;
    private TextView footerNoMoreText;
    private int footerHeight;

    /**
     * Builds no footer and registers no scroll listener; load-more runs only with the attribute
     * constructor.
     */
    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
        setOnScrollListener(this);
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.footer_layout, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_tv);
        footerNoMoreText = (TextView) footerView.findViewById(R.id.foot_tv_no);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_id);
        // measure(0, 0) is an UNSPECIFIED measure, so the footer reports its natural height; a top
        // padding of minus that height pulls the footer out of view while it stays in the list.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚到最底部
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE ||
                scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            //进行加载
            if (atEnd && !loading && hasMore) {
                loading = true;
                footerView.setPadding(0, 0, 0, 0);
                setSelection(getCount());
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so atEnd is true only when the footer row is the
        // last visible position.
        atEnd = getLastVisiblePosition() == (totalItemCount - 1);
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    public void setOnRefreshListener(OnLoadMoreListener onLoadMoreListener) {
        this.refreshListener = onLoadMoreListener;
    }

    public void resetFooter() {
        if (!hasMore) {
            footerText.setVisibility(GONE);
            footerNoMoreText.setVisibility(VISIBLE);
            footerProgress.setVisibility(GONE);
        } else {
            footerView.setPadding(0, -footerHeight, 0, 0);
            footerText.setVisibility(VISIBLE);
            footerNoMoreText.setVisibility(GONE);
            footerProgress.setVisibility(VISIBLE);
        }

        // Clearing loading is what allows the next trigger in onScrollStateChanged.
        loading = false;
    }

    /**
     * Sets hasMore, which resetFooter and the load-more trigger read.
     */
    public void setFlag(boolean flag) {
        hasMore = flag;
    }


}
