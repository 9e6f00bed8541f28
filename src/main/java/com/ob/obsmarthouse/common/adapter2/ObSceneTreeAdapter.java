/*
 * Shows local scenes as an expandable list, grouped by the RF address of each scene's first
 * element. Groups are rebuilt from the caller's list at construction and on notifyDataSetChanged,
 * and every getter reads element 0 of a scene's inner list. Enabled scenes get a white subtitle at
 * full alpha, and disabled ones orange at half alpha.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ExpandableBaseAdapter;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.util.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 场景列表的适配器, 按网关RF_ADDR分组
 */

public class ObSceneTreeAdapter extends ExpandableBaseAdapter {

    /**
     * This is the caller's list, kept by reference, and the first element of each inner list
     * stands for the scene.
     */
    private ArrayList<ArrayList<ObScene>> scenes;
    private ArrayList<ArrayList<ArrayList<ObScene>>> groupedScenes;

    public ObSceneTreeAdapter(Context context, ArrayList<ArrayList<ObScene>> scenes) {
        super(context);
        this.scenes = scenes;
        groupedScenes = groupByRfAddr(scenes);
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping before super keeps the group and child counts in step with the scenes list
        // when the view refreshes.
        groupedScenes = groupByRfAddr(scenes);
        super.notifyDataSetChanged();
    }

    @Override
    protected int getChildSubtitleColor(int groupPosition, int childPosition) {
        //noinspection deprecation
        return (groupedScenes.get(groupPosition).get(childPosition).get(0).isEnable())
            ? context.getResources().getColor(R.color.white)
            : context.getResources().getColor(R.color.orange);
    }

    @Override
    protected float getChildAlpha(int groupPosition, int childPosition) {
        if (groupedScenes.get(groupPosition).get(childPosition).get(0).isEnable()) {
            return 1.0f;
        } else {
            return 0.5f;
        }
    }

    @Override
    protected int countGroups() {
        return groupedScenes.size();
    }

    @Override
    protected int countChildren(int groupPosition) {
        return groupedScenes.get(groupPosition).size();
    }

    @Override
    protected Object getGroupItem(int groupPosition) {
        return groupedScenes.get(groupPosition);
    }

    @Override
    protected Object getChildItem(int groupPosition, int childPosition) {
        return groupedScenes.get(groupPosition).get(childPosition);
    }

    @Override
    protected int getChildIconRes(int groupPosition, int childPosition) {
        return R.drawable.scene_linkage;
    }

    @Override
    protected int getChildArrowRes(int groupPosition, int childPosition) {
        // No scene in this list shows an arrow drawable, and 0 is returned in place of a resource
        // id.
        return 0;
    }

    @Override
    protected String getGroupTitle(int groupPosition) {
        // The scenes in a group share one RF address, so the first scene's address names the
        // group.
        String rfAddr = groupedScenes.get(groupPosition).get(0).get(0).getRfAddr();
        // The label swaps the address's first two character pairs, e.g. "1A2B" gives "OBOX2B1A",
        // or "MBOX2B1A" when packInfo is 2. The address needs at least four characters.
        if (SmartApp.packInfo == 2) {
            return "MBOX" + rfAddr.substring(2,4) + rfAddr.substring(0,2);
        } else {
            return "OBOX" + rfAddr.substring(2,4) + rfAddr.substring(0,2);
        }
    }

    @Override
    protected String getChildTitle(int groupPosition, int childPosition) {
        // The title is built from the scene id through InputValidator.toDisplayName rather than
        // from a name field.
        return InputValidator.toDisplayName(groupedScenes.get(groupPosition).get(childPosition).get(0).getSceneId());
    }

    @Override
    protected CharSequence getChildSubtitle(int groupPosition, int childPosition) {
        return (groupedScenes.get(groupPosition).get(childPosition).get(0).isEnable())
            ? context.getString(R.string.scene_enable)
            : context.getString(R.string.scene_disable);
    }

    private ArrayList<ArrayList<ArrayList<ObScene>>> groupByRfAddr(ArrayList<ArrayList<ObScene>> scenes) {
        ArrayList<ArrayList<ArrayList<ObScene>>> groupedScenes = new ArrayList<>();
        // The map is used only as a set of distinct RF addresses.
        Map<String, String> rfAddrMap = new HashMap<>();

        for (int i = 0; i < scenes.size(); i++) {
            String rfAddr = scenes.get(i).get(0).getRfAddr();
            rfAddrMap.put(rfAddr, rfAddr);
        }

        // Group order follows HashMap iteration, while each group keeps the input order of its
        // scenes, e.g. addresses [X, Y, X] give {X: scenes 0 and 2} and {Y: scene 1}, in either
        // order.
        Iterator<String> rfAddrSet = rfAddrMap.keySet().iterator();
        String keyName;
        while (rfAddrSet.hasNext()) {
            keyName = rfAddrSet.next();
            ArrayList<ArrayList<ObScene>> temp = new ArrayList<>();
            for (int j = 0; j < scenes.size(); j++) {
                ArrayList<ObScene> child = scenes.get(j);
                // This is exact string equality, so addresses that differ only in letter case form
                // separate groups.
                if (keyName.equals(child.get(0).getRfAddr())) {
                    temp.add(child);
                }
            }
            if (temp.size() != 0) {
                groupedScenes.add(temp);
            }
        }

        return groupedScenes;
    }
}
