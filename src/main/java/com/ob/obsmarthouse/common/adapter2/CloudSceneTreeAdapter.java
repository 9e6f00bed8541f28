/*
 * Shows cloud scenes as an expandable list, grouped by the OBOX serial id of each scene. Each
 * scene is an inner list whose first element carries its serial id, name, status and alert flag,
 * so every getter reads get(0) and each inner list must be non-empty. The grouped copy is rebuilt
 * from the scenes list at construction and on each notifyDataSetChanged, and all group and child
 * getters index into that copy.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ExpandableBaseAdapter;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.data.HomeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 场景列表的适配器, 按OBOX序列号分组
 */

public class CloudSceneTreeAdapter extends ExpandableBaseAdapter {
    /**
     * This is the caller's list, kept by reference. It is regrouped only when notifyDataSetChanged
     * is called, so changes to it show only after that call.
     */
    private ArrayList<ArrayList<CloudScene>> scenes;
    /**
     * Three levels: group, then scene, then the scene's element list.
     */
    private ArrayList<ArrayList<ArrayList<CloudScene>>> groupedScenes;

    public CloudSceneTreeAdapter(Context context, ArrayList<ArrayList<CloudScene>> scenes) {
        super(context);
        this.scenes = scenes;
        groupedScenes = groupByServer(scenes);
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping must come before the super call so that the counts and items read during the
        // refresh reflect the current scenes.
        groupedScenes = groupByServer(scenes);
        super.notifyDataSetChanged();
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
        // Any msg_alter other than "0" shows the alert drawable, while "0" returns 0 in place of a
        // drawable id.
        String alert = groupedScenes.get(groupPosition).get(childPosition).get(0).getMsg_alter();
        if (!alert.equals("0")) {
            return R.drawable.alert_bling;
        } else {
            return 0;
        }
    }

    @Override
    protected int getChildSubtitleColor(int groupPosition, int childPosition) {
        // Scene_status is parsed as hex, so "01" gives 1 and marks the scene enabled with a white
        // subtitle, while "00" or any other value gives orange. A non-hex status throws
        // NumberFormatException.
        if (Integer.parseInt(groupedScenes.get(groupPosition).get(childPosition).get(0)
                .getScene_status(), 16) == 0x01) {
            return context.getResources().getColor(R.color.white);
        } else {
            return context.getResources().getColor(R.color.orange);
        }
    }

    @Override
    protected float getChildAlpha(int groupPosition, int childPosition) {
        // This uses the same hex test as the subtitle color: enabled scenes draw fully opaque and
        // the others at half alpha.
        if (Integer.parseInt(groupedScenes.get(groupPosition).get(childPosition).get(0)
                .getScene_status(), 16) == 0x01) {
            return 1.0f;
        } else {
            return 0.5f;
        }
    }

    @Override
    protected String getGroupTitle(int groupPosition) {
        // The group's serial id comes from its first scene, since the scenes in a group either
        // share one id or all have none.
        String oboxId = groupedScenes.get(groupPosition).get(0).get(0).getObox_serial_id();
        if ((oboxId != null) && (!oboxId.equals(""))) {
            String oboxName = HomeCache.getOboxName(oboxId);
            // With no cached name, a label is built by swapping the id's first two character
            // pairs, e.g. "1A2B..." becomes "OBOX2B1A", or "MBOX2B1A" when packInfo is 2. The id
            // needs at least four characters.
            if (oboxName == null) {
                if (SmartApp.packInfo == 2) {
                    oboxName = "MBOX" + oboxId.substring(2, 4) + oboxId.substring(0, 2);
                } else {
                    oboxName = "OBOX" + oboxId.substring(2, 4) + oboxId.substring(0, 2);
                }
            }
            return oboxName;
        } else {
            // Scenes without a serial id form the group titled with the server_scene string.
            return context.getString(R.string.server_scene);
        }
    }

    @Override
    protected String getChildTitle(int groupPosition, int childPosition) {
        return groupedScenes.get(groupPosition).get(childPosition).get(0).getScene_name();
    }

    @Override
    protected CharSequence getChildSubtitle(int groupPosition, int childPosition) {
        if (Integer.parseInt(groupedScenes.get(groupPosition).get(childPosition).get(0)
                .getScene_status(), 16) == 0x01) {
            return context.getString(R.string.scene_enable);
        } else {
            return context.getString(R.string.scene_disable);
        }
    }

    // 无OBOX序列号的场景归入 "purecloud" 组
    private ArrayList<ArrayList<ArrayList<CloudScene>>> groupByServer(ArrayList<ArrayList<CloudScene>> scenes) {
        ArrayList<ArrayList<ArrayList<CloudScene>>> groupedScenes = new ArrayList<>();

        // The map serves only as a set of distinct serial ids, and null and empty ids all collapse
        // into the one "purecloud" key.
        Map<String, String> serverMap = new HashMap<>();
        for (int i = 0; i < scenes.size(); i++) {
            String serverId = scenes.get(i).get(0).getObox_serial_id();
            if ((serverId != null) && (!serverId.equals(""))) {
                serverMap.put(serverId, serverId);
            } else {
                serverMap.put("purecloud", "purecloud");
            }
        }

        // Groups come out in HashMap key order, not in the order the scenes first appear, while
        // the scenes within a group keep their input order.
        Iterator<String> serverSet = serverMap.keySet().iterator();

        while (serverSet.hasNext()) {
            String keyName = serverSet.next();
            boolean cloudOnlyFlag = keyName.equals("purecloud");
            ArrayList<ArrayList<CloudScene>> temp = new ArrayList<>();
            for (int j = 0; j < scenes.size(); j++) {
                ArrayList<CloudScene> child = scenes.get(j);
                String serverId = child.get(0).getObox_serial_id();
                // For the "purecloud" key a scene matches when its id is null or empty; otherwise
                // the id must equal the key exactly. E.g. ids [A, "", A, B] give {A: scenes 0 and
                // 2}, {purecloud: scene 1} and {B: scene 3}, in some order.
                boolean flag = (cloudOnlyFlag) ? ((serverId == null) || (serverId.equals(""))) : (keyName.equals(serverId));
                if (flag) {
                    temp.add(child);
                }
            }
            // A key that matched no scene adds no group.
            if (temp.size() != 0) {
                groupedScenes.add(temp);
            }
        }
        return groupedScenes;
    }
}
