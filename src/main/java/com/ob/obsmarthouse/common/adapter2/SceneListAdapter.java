/*
 * Fills the ItemClickHelper hooks for a list of CloudScene entries. The title is the scene name
 * and the subtitle is empty. Every row shares the same scene icon, ring color and localized delete
 * label, and no row is selectable.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ItemClickHelper;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends ItemClickHelper {
    private List<CloudScene> scenes = new ArrayList<>();

    public SceneListAdapter(Context context, List<CloudScene> scenes) {
        super(context);
        // Keeps the caller's list rather than a copy, so it replaces the initial empty ArrayList,
        // and later changes to the caller's list show in what the hooks return.
        this.scenes = scenes;
    }

    @Override
    protected int getItemCount() {
        return scenes.size();
    }

    @Override
    protected Object getItemAt(int index) {
        return scenes.get(index);
    }

    @Override
    protected String getItemTitle(int index) {
        return scenes.get(index).getScene_name();
    }

    @Override
    protected CharSequence getItemSubtitle(int index) {
        return "";
    }

    @Override
    protected int getItemIcon(int index) {
        return R.drawable.scene_linkage;
    }

    @Override
    protected boolean isItemSelectable(int index) {
        return false;
    }

    @Override
    protected String getDeleteLabel(int index) {
        return context.getString(R.string.delete);
    }

    @Override
    protected int getItemRingColor(int index) {
        return R.color.ring_color;
    }
}
