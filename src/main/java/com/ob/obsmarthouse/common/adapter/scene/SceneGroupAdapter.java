/*
 * Drives a recycler list with one item per ObScene and builds, for each item, a condition adapter
 * and an action adapter bound to that scene. All action adapters share the same list of available
 * actions. Child callbacks are forwarded to selectionListener and dataListener with the scene
 * position added.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ob.obsmarthouse.common.adapter.ActionListAdapter;
import com.ob.obsmarthouse.common.adapter.ConditionListAdapter;
import com.ob.obsmarthouse.common.adapter.RecyclerBaseAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;

import java.util.List;

public class SceneGroupAdapter extends RecyclerBaseAdapter {

    private List<SceneAction> actions;
    private List<ObScene> scenes;

    public SceneGroupAdapter(Context mContext, List<ObScene> scenes,
                             List<SceneAction> actions) {
        super(mContext);
        this.scenes = scenes;
        this.actions = actions;
    }

    @Override
    protected int countItems() {
        return scenes.size();
    }

    @Override
    protected RecyclerView.Adapter getConditionAdapter(final int position) {
        // A new adapter is built on every call, so nothing carries over between calls except what
        // is stored on the scene.
        SceneConditionAdapter adapter = new SceneConditionAdapter(context, scenes.get(position));
        adapter.setOnConditionChangeListener(new ConditionListAdapter.OnConditionChangeListener() {
            @Override
            public void onConditionChange(int which, int serisNum, boolean lockScene) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(position, which, serisNum, lockScene);
                }
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.Adapter getActionAdapter(final int position) {
        SceneActionListAdapter actionListAdapter = new SceneActionListAdapter(context, scenes.get(position), actions);
        actionListAdapter.setOnActionChangeListener(new ActionListAdapter.OnActionChangeListener() {
            @Override
            public void onActionChange(byte[] actions, int type, boolean isColor, int ptyte, int gType) {
                if (dataListener != null) {
                    // The action adapter sends its row position in the second argument, and here
                    // the scene position is put in front of it.
                    dataListener.onDataReceived(actions, position, type, isColor, ptyte, gType);
                }
            }
        });
        return actionListAdapter;
    }
}
