/*
 * Shows the linked scenes of the security scene in HomeCache and lets the user change their action
 * or remove them. The list it edits is the cached scene's own scenes list, so changes become part
 * of the scene that CreatOrModifySecuritySceneAct later saves or restores. Each adapter row is a
 * group of SceneNode objects, and a tap or a delete applies to every node in that group.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.SceneLinkageAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SceneNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SceneNodeBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SetSceneNodesAct extends ApiActivity {

    private SceneLinkageAdapter adapter;
    /**
     * The cached scene's list itself; removing from it changes the scene directly.
     */
    private List<SceneNode> sceneNodes;

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

         // The edit screen must have placed its scene in HomeCache before this screen opens.
         sceneNodes = HomeCache.getSecurityScene().getScenes();

        SceneNodeBinding binding =  (SceneNodeBinding)DataBindingUtil.setContentView(this, R.layout.set_scenenode_act);
        binding.topTitle.setTitle(getString(R.string.security_scene), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.scene_add));
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            public void onRightClick() {
                Intent i = new Intent();
                i.setClass(SetSceneNodesAct.this, AddSceneNodeAct.class);
                // Request code 0 is checked in onActivityResult to redraw after a node was added.
                startActivityForResult(i, 0);
            }
        });
        // The adapter receives the cloud scenes from HomeCache alongside the nodes to show.
        adapter = new SceneLinkageAdapter(this,sceneNodes,HomeCache.getCloudScenes());
        binding.sceneNodeLv.setAdapter(adapter);
        binding.sceneNodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The adapter returns a whole group per row, so the chosen action is applied to
                // all of its nodes.
                final ArrayList<SceneNode> nodes = (ArrayList<SceneNode> )adapter.getItem(position);
                showListDialog(null, new String[]{getString(R.string.scene_disable),getString(R.string.scene_enable),getString(R.string.scene_excute)},
                        new ItemChoiceListener() {
                            @Override
                            public void onItemSelected(int which) {
                                // The index becomes a two-digit action code in label order:
                                // disable gives "00", enable gives "01" and execute gives "02".
                                String mAction = "0"+which;
                                for (int j=0;j<nodes.size();j++) {
                                    SceneNode node = nodes.get(j);
                                    node.setAction(mAction);
                                }
                                 adapter.notifyDataSetChanged();
                            }
                        });

            }
        });
        binding.sceneNodeLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                final  ArrayList<SceneNode> nodes = (ArrayList<SceneNode> )adapter.getItem(position);
                showListDialog(null, new String[]{getString(R.string.delete)}, new ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if(which==0){
                            // Each node of the row's group is removed from the scene's list by
                            // object, so all of them leave the scene.
                            for (int j=0;j<nodes.size();j++) {
                                SceneNode node = nodes.get(j);
                                sceneNodes.remove(node);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        });

    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        // This screen sends no requests, so it has no parameters to build.
        return null;
    }

    @Override
    public void onResult(String tag, String SuccessResponseString) {

    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return redraws the list from sceneNodes.
        if(requestCode == 0&&resultCode == RESULT_OK){
            adapter.notifyDataSetChanged();
        }
    }
}
