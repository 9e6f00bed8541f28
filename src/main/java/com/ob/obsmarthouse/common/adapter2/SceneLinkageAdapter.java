/*
 * Builds one row per group of linked scenes. Each SceneNode is matched to a CloudScene by scene
 * number to take its name, and nodes with no match are removed from the list that was passed in.
 * The matched cloud scenes are then grouped through CloudSceneSyncer, and each non-empty group of
 * nodes becomes one row. groupScenes runs in the constructor and again before every
 * notifyDataSetChanged, so getCount, getItem and getView read groupedScenes as of the last
 * regroup. A row shows the fixed linkage icon, the first node's scene name and its action text.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SceneNode;
import com.ob.obsmarthouse.common.util.CloudSceneSyncer;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景联动列表的Adapter
 */
public class SceneLinkageAdapter extends BaseAdapter {
    private Context context;
    private List<SceneNode> sceneNodes;//记录联动场景的情况
    private List<CloudScene> cloudScenes;//记录所有场景的情况，用于加载名称
    //动作返回是场景ID，这里跟名称绑定一起，分组一起方便显示
    private List<List<SceneNode>> groupedScenes = new ArrayList<>();

    /**
     * The lists are kept by reference, so the names set here and the removals made here act on the
     * caller's own sceneNodes list.
     */
    public SceneLinkageAdapter(Context context, List<SceneNode> sceneNodes, List<CloudScene> cloudScenes) {
        this.context = context;
        this.sceneNodes = sceneNodes;
        this.cloudScenes = cloudScenes;
        groupScenes(sceneNodes, cloudScenes);
    }

    /**
     * Regroups before notifying, so the next getCount and getView reflect edits made to sceneNodes
     * or cloudScenes. Rows change only when this is called.
     */
    @Override
    public void notifyDataSetChanged() {
        groupScenes(sceneNodes, cloudScenes);
        super.notifyDataSetChanged();
    }

    private void groupScenes(List<SceneNode> sceneLinkageInfos, List<CloudScene> cloudScenes) {
        // Clearing first stops a regroup from appending to the rows of the previous one.
        if (groupedScenes.size() > 0) {
            groupedScenes.clear();
        }
        List<CloudScene> validScenes = new ArrayList<>(); // 用于存储有效的 cloudScenes
        for (int i = 0; i < sceneLinkageInfos.size(); i++) {
            SceneNode sceneNode = sceneLinkageInfos.get(i);

            boolean found = false;
            for (int j = 0; j < cloudScenes.size(); j++) {
                CloudScene cloudScene = cloudScenes.get(j);
                // Cloud scene numbers are strings and are parsed for the comparison, so "05"
                // matches node number 5. A non-numeric value throws NumberFormatException.
                if (sceneNode.getScene_number() == Integer.parseInt(cloudScene.getScene_number())) {
                    sceneNode.setSceneName(cloudScene.getScene_name());
                    // A cloud scene is added once for each node that matches it, so two nodes with
                    // the same number add it twice.
                    validScenes.add(cloudScene); // 添加到有效场景列表
                    found = true; // 找到匹配项
                    break;
                }
            }
            if (!found) {
                //找不到这个联动的信息，移除这个联动
                sceneLinkageInfos.remove(i);
                // Stepping i back makes the loop check the element that moved into index i after
                // the removal.
                i--;
            }
        }
        // The anonymous subclass gives onSyncFinished an empty body, so groupScenesByGroup can be
        // called on a throwaway instance.
        ArrayList<ArrayList<CloudScene>> grouped = new CloudSceneSyncer() {
            @Override
            public void onSyncFinished() {
                //不处理
            }

        }.groupScenesByGroup(validScenes); // 使用有效的 cloudScenes
        for (int i = 0; i < grouped.size(); i++) {
            ArrayList<CloudScene> cloudScenes1 = (ArrayList<CloudScene>) grouped.get(i);
            ArrayList<SceneNode> sceneNodes = new ArrayList<>();
            for (int j = 0; j < cloudScenes1.size(); j++) {
                CloudScene cloudScene = cloudScenes1.get(j);
                // Because of the break, only the first node with a matching number is taken for
                // each cloud scene.
                for (int k = 0; k < sceneLinkageInfos.size(); k++) {
                    SceneNode sceneNode = sceneLinkageInfos.get(k);
                    if (sceneNode.getScene_number() == Integer.parseInt(cloudScene.getScene_number())) {
                        sceneNodes.add(sceneNode);
                        break;
                    }
                }
            }
            // Groups that match no node are skipped, so getView's get(0) always finds an element.
            if (sceneNodes.size() > 0) {
                groupedScenes.add(sceneNodes);
            }
        }
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // 没有缓存的View,重新生成


            convertView = LayoutInflater.from(context).inflate(R.layout.img_uptv_bltv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.img);
            viewHolder.title = convertView.findViewById(R.id.up_tv);
            viewHolder.status = convertView.findViewById(R.id.bl_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row shows only the first node of its group. The other nodes in the group do not
        // affect what is displayed.
        SceneNode sceneNode = groupedScenes.get(position).get(0);//获取分组的第一个显示，因为是同类
        //图片
        viewHolder.icon.setImageResource(R.drawable.scene_linkage);
        viewHolder.title.setText(sceneNode.getSceneName());//模式显示文本
        String actionDisplayText = getActionText(sceneNode);
        viewHolder.status.setText(actionDisplayText);//主要显示动作

        return convertView;
    }
    /**
     * Maps action "00", "01" or "02" to the disable, enable or execute string. Any other code
     * returns null.
     */
    private String getActionText(SceneNode sceneNode) {
        switch (sceneNode.getAction()) {
            case "00":
                return context.getString(R.string.scene_disable);
            case "01":
                return context.getString(R.string.scene_enable);
            case "02":
                return context.getString(R.string.scene_excute);
        }
        return null;

    }
    private class ViewHolder {
        private ImageView icon;

        private TextView title;

        private TextView status;
    }

    @Override
    public int getCount() {
        return groupedScenes.size();
    }

    @Override
    public Object getItem(int position) {
        return groupedScenes.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
