/*
 * Lets the user pick cloud scenes to link to the security scene held in HomeCache. initView
 * collects the cloud scenes whose number is not yet among the security scene's nodes, groups them
 * through CloudSceneSyncer and shows them in a SceneLinkageAdapter2 list. Confirming turns each
 * checked scene into a SceneNode appended to the security scene's node list and finishes with
 * result -1. Going back or pressing the left title button clears the checked flags and finishes
 * with result 0. The adapter is built in initView, before either title button or a back press
 * reads its selection.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.SceneLinkageAdapter2;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SceneNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.util.CloudSceneSyncer;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SceneNodeBaseBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddSceneNodeAct extends ApiActivity {

    /**
     * Node list from HomeCache's security scene; initView uses it to skip scenes already linked,
     * and getNodes appends new nodes to this same list object.
     */
    private List<SceneNode> sceneNodes;
    private SceneLinkageAdapter2 adapter;
    /**
     * Last selection read from the adapter, one inner list per group of checked scenes.
     */
    private ArrayList<ArrayList<CloudScene>> checkedGroups;
    /**
     * Cloud scenes not yet linked to the security scene, filled in initView before grouping.
     */
    private ArrayList<CloudScene> candidateScenes;

    /**
     * Created here so initView can add to it straight away.
     */
    public AddSceneNodeAct() {
        this.candidateScenes = new ArrayList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SceneNodeBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.add_scenenode_act);
        binding.titleBar.setTitle(this.getString(R.string.add_scene), this.getResources().getDrawable(R.drawable.back), this.getString(R.string.sure));
        // Cancel: selections are cleared first so no scene object keeps its checked flag, then
        // result 0 (RESULT_CANCELED) is returned.
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AddSceneNodeAct.this.resetSelections();
                AddSceneNodeAct.this.setResult(0);
                AddSceneNodeAct.this.finish();
            }
        });
        // Confirm: checked scenes are appended as nodes before finishing with result -1
        // (RESULT_OK), so the caller sees the grown list.
        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                AddSceneNodeAct.this.getNodes();
                AddSceneNodeAct.this.setResult(-1);
                AddSceneNodeAct.this.finish();
            }
        });
        this.sceneNodes = HomeCache.getSecurityScene().getScenes();
        List<CloudScene> sensorNodes = HomeCache.getCloudScenes();

        int i;
        // Keeps each cloud scene whose number, parsed from its string form, equals no existing
        // node's number; with nodes 3 and 5, cloud scenes "3", "4" and "5" leave only "4". A
        // number that is not a decimal integer makes parseInt throw.
        for(int scene = 0; scene < sensorNodes.size(); ++scene) {
            CloudScene cloudScene = (CloudScene)sensorNodes.get(scene);
            boolean isContain = false;

            for(i = 0; i < this.sceneNodes.size(); ++i) {
                if (((SceneNode)this.sceneNodes.get(i)).getScene_number() == Integer.parseInt(cloudScene.getScene_number())) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                this.candidateScenes.add(cloudScene);
            }
        }
        // The anonymous subclass with an empty onSyncFinished exists only to call
        // groupScenesByGroup, which turns the flat candidate list into the per-group lists the
        // adapter shows.
        ArrayList<ArrayList<CloudScene>> finalSceneList = (new CloudSceneSyncer() {
            @Override
            public void onSyncFinished() {
            }
        }).groupScenesByGroup(this.candidateScenes);
        this.adapter = new SceneLinkageAdapter2(this, finalSceneList);
        binding.listView.setAdapter(this.adapter);
    }

    /**
     * Turns each checked scene into a SceneNode with its parsed number and the fixed code "02",
     * appends it to sceneNodes and clears the scene's checked flag. Scenes already linked never
     * reach here, because initView left them out of the list.
     */
    private void getNodes() {
        this.checkedGroups = (ArrayList)this.adapter.getSelected();
        Iterator groupIterator = this.checkedGroups.iterator();

        while(groupIterator.hasNext()) {
            ArrayList cloudScenes = (ArrayList)groupIterator.next();
            Iterator sceneIterator = cloudScenes.iterator();

            while(sceneIterator.hasNext()) {
                CloudScene cloudScene = (CloudScene)sceneIterator.next();
                SceneNode sceneNode = new SceneNode(Integer.parseInt(cloudScene.getScene_number()), "02");
                this.sceneNodes.add(sceneNode);
                cloudScene.setChecked(false);
            }
        }

    }

    /**
     * Clears the checked flag on every selected scene without adding any node; used on both cancel
     * paths.
     */
    private void resetSelections() {
        this.checkedGroups = (ArrayList)this.adapter.getSelected();
        Iterator groupIterator = this.checkedGroups.iterator();

        while(groupIterator.hasNext()) {
            ArrayList cloudScenes = (ArrayList)groupIterator.next();
            Iterator sceneIterator = cloudScenes.iterator();

            while(sceneIterator.hasNext()) {
                CloudScene cloudScene = (CloudScene)sceneIterator.next();
                cloudScene.setChecked(false);
            }
        }

    }

    /**
     * The lifecycle and role callbacks below have no work to do on this screen.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onRoleZero() {
    }

    @Override
    protected void onRoleOne() {
    }

    @Override
    protected void onRoleTwo() {
    }

    @Override
    protected void onRoleThree() {
    }

    /**
     * Back runs the same steps as the left title button: clear selections, return result 0, then
     * finish.
     */
    @Override
    public void onBackPressed() {
        this.resetSelections();
        this.setResult(0);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onStart(String apiName) {
    }

    @Override
    public void onResult(String apiName, String desc) {
    }

    /**
     * No request is sent from this screen, so there are no parameters to build.
     */
    @Override
    public List<NameValuePair> buildParams(String apiName) {
        return null;
    }
}
