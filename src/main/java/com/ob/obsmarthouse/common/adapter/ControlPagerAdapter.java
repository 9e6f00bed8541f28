/*
 * Holds the fragments shown as pages of a pager, in the order they were added, and hands them to
 * FragmentPagerAdapter by position.
 */
package com.ob.obsmarthouse.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.ob.obsmarthouse.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制页适配器
 * 
 */
public class ControlPagerAdapter extends FragmentPagerAdapter {
    /** Fragment管理 */
    private List<BaseFragment> fragments = new ArrayList<>();

    public ControlPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * 添加Fragment
     * 
     * @param fragment Fragment
     */
    public void addFragment(BaseFragment fragment) {
        // 已经加入就直接退出
        if (fragment.isAdded()) {
            return;
        }
        fragments.add(fragment);
    }

    /** 页面数量 */
    @Override
    public int getCount() {
        // The page count is the list size, so a page added later appears only after the pager is
        // told that the data changed.
        return fragments.size();
    }

    /** 获取指定位置的Fragment */
    @Override
    public Fragment getItem(int pos) {
        // pos must be below the size returned by getCount().
        return fragments.get(pos);
    }

}
