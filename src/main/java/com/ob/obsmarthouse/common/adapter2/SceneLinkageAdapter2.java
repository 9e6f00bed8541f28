/*
 * Shows groups of linked scenes as checkable rows, one row per inner list, with a fixed
 * scene_linkage icon. The title comes from the first scene's name. A row's check state is read
 * from its first scene but written to every scene in it, which keeps the members in step. Each
 * inner list must hold at least one scene, since get(0) is read unguarded.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;

import java.util.ArrayList;
import java.util.List;

public class SceneLinkageAdapter2 extends CheckableListAdapter {

    private ArrayList<ArrayList<CloudScene>> scenes;

    public SceneLinkageAdapter2(Context context, ArrayList<ArrayList<CloudScene>> scenes) {
        super(context);
        this.scenes = scenes;
    }

    @Override
    protected CharSequence getTitle(int position) {
        return scenes.get(position).get(0).getScene_name();
    }

    @Override
    protected Drawable getIcon(int position) {
        return context.getResources().getDrawable(R.drawable.scene_linkage);
    }

    @Override
    protected int getDataCount() {
        return scenes.size();
    }

    @Override
    public Object getSelected() {
        // Drops unchecked rows from the constructor's list in place and returns that list; index
        // steps back after each removal so the next row is not skipped.
        for (int index = 0; index < scenes.size(); index++) {
            if (!scenes.get(index).get(0).isChecked()) {
                scenes.remove(index);
                index--;
            }
        }
        return scenes;
    }

    @Override
    protected Object getDataItem(int position) {
        return scenes.get(position);
    }

    @Override
    protected CharSequence getSubtitle(int position) {
        return null;
    }

    @Override
    protected void setChecked(int position, boolean isChecked) {
        List<CloudScene> scene = scenes.get(position);
        for (CloudScene linkSc : scene) {
            linkSc.setChecked(isChecked);
        }
    }

    @Override
    protected boolean isChecked(int position) {
        return scenes.get(position).get(0).isChecked();
    }

}
