/*
 * Keeps two tab TextViews and an optional ViewPager in step, with index 0 for the left tab and
 * page and 1 for the right. A tap goes through selectTab, which marks the tab and, once
 * setViewPager has run, turns the pager. A page turn comes back through the pager's listener into
 * markTab. markTab only sets the selected state of the two views, so running it twice for one
 * change leaves the same state.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * A bar of two tabs over a two-page ViewPager: a tap on a tab turns the pager to its page, and a
 * page turn marks its tab.
 */
public class TopSelect extends LinearLayout {
    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    /**
     * Optional; while null, page turns are not reported.
     */
    private PageSelectedListener pageSelectedListener;
    private LeftClickListener leftClickListener;
    private RightClickListener rightClickListener;

    public TopSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_select, this);
        leftTab = (TextView) findViewById(R.id.left_tab);
        rightTab = (TextView) findViewById(R.id.right_tab);
        leftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a pager is attached and its page changes, setCurrentItem also fires the
                // pager's onPageSelected, so pageSelectedListener hears the turn before
                // leftClickListener runs.
                selectTab(0);
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                }
            }
        });
        rightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                if (rightClickListener != null) {
                    rightClickListener.onRightClick();
                }
            }
        });
    }

    /**
     * @param rightSelected true to start with the right tab marked
     */
    public void setTabTexts(String left, String right, boolean rightSelected) {
        leftTab.setText(left);
        rightTab.setText(right);
        // Only marks the tab; an attached pager is not turned.
        markTab(rightSelected ? 1 : 0);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Marks the pager's current page at once, so the bar matches a pager that already stands
        // on page 1.
        markTab(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    /**
     * Marks first, so the tab looks selected even before any pager is attached.
     */
    private void selectTab(int index) {
        markTab(index);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Any index other than 0 or 1, such as page 2 of a longer pager, leaves both tabs unmarked.
     */
    private void markTab(int index) {
        leftTab.setSelected(index == 0);
        rightTab.setSelected(index == 1);
    }

    /**
     * Each setter replaces the previous listener; null stops the calls.
     */
    public void setOnPageSelectedLsn(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setLeftClick(LeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClick(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    public interface PageSelectedListener {
        void onPageSelected(int ix);
    }

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
