/*
 * A bottom navigation bar of up to four Tab views inflated from one layout. initTabs must be
 * called first: it shows as many tabs as there are names, in order, and keeps the icon array that
 * selectTab indexes later. A click maps the view id to a tab index, redraws every icon through
 * selectTab, and then reports the index to the listener set by setBoottomTabLsn.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTab extends LinearLayout implements View.OnClickListener {
    private List<Tab> tabs = new ArrayList<>();
    private OnTabSelectedListener tabListener;
    private int[] iconIds;

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is not yet attached, so getRootView() returns this LinearLayout and the layout
        // is inflated into it.
        LayoutInflater.from(context).inflate(R.layout.bootom_tab, (ViewGroup) getRootView());
    }

    public void initTabs(int[] tabIcons, int[] tabNames) {
        Tab tab_one = (Tab) findViewById(R.id.tab_one);
        Tab tab_two = (Tab) findViewById(R.id.tab_two);
        Tab tab_three = (Tab) findViewById(R.id.tab_three);
        Tab tab_four = (Tab) findViewById(R.id.tab_four);

        // All four tabs get the click listener, including any left unused below.
        tab_one.setOnClickListener(this);
        tab_two.setOnClickListener(this);
        tab_three.setOnClickListener(this);
        tab_four.setOnClickListener(this);

        // 根据数组长度初始化 tab
        switch (tabNames.length) {
            case 1:
                tabs.add(tab_one);
                tab_one.setVisibility(VISIBLE);
                break;
            case 2:
                tabs.add(tab_one);
                tab_one.setVisibility(VISIBLE);
                tabs.add(tab_two);
                tab_two.setVisibility(VISIBLE);
                break;
            case 3:
                tabs.add(tab_one);
                tab_one.setVisibility(VISIBLE);
                tabs.add(tab_two);
                tab_two.setVisibility(VISIBLE);
                tabs.add(tab_three);
                tab_three.setVisibility(VISIBLE);
                break;
            case 4:
                tabs.add(tab_one);
                tab_one.setVisibility(VISIBLE);
                tabs.add(tab_two);
                tab_two.setVisibility(VISIBLE);
                tabs.add(tab_three);
                tab_three.setVisibility(VISIBLE);
                tabs.add(tab_four);
                tab_four.setVisibility(VISIBLE);
                break;
        }

        // tabIcons holds 2 × size ids: the first size are unselected icons and the next size are
        // selected icons, in tab order.
        iconIds = tabIcons;

        for (int i = 0; i < tabs.size(); i++) {
            // Only the first size entries are read here, so every tab starts with its unselected
            // icon.
            Drawable tabIcon = getResources().getDrawable(tabIcons[i]);
            Tab tab = tabs.get(i);
            tab.setIcon(tabIcon, false);
            tab.setText(getResources().getString(tabNames[i]));
        }
    }

    public void selectTab(int which) {
        int size = tabs.size();

        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            boolean selected = which == i;
            // For example, with 3 tabs and which = 1, tab 0 gets iconIds[0], tab 1 gets iconIds[4]
            // and tab 2 gets iconIds[2].
            int iconIndex = selected ? i + size : i;
            tab.setIcon(getResources().getDrawable(iconIds[iconIndex]), selected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_one:
                selectTab(0);
                break;
            case R.id.tab_two:
                selectTab(1);
                break;
            case R.id.tab_three:
                selectTab(2);
                break;
            case R.id.tab_four:
                selectTab(3);
                break;
        }

        // Icons are redrawn before this check, so the selection shows even when no listener is
        // set.
        if (tabListener == null) return;

        switch (v.getId()) {
            case R.id.tab_one:
                tabListener.onTabSelected(0);
                break;
            case R.id.tab_two:
                tabListener.onTabSelected(1);
                break;
            case R.id.tab_three:
                tabListener.onTabSelected(2);
                break;
            case R.id.tab_four:
                tabListener.onTabSelected(3);
                break;
        }
    }

    public void setBoottomTabLsn(OnTabSelectedListener boottomTabLsn) {
        this.tabListener = boottomTabLsn;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int which);
    }
}
