/*
 * Lists the security scenes loaded from the server and opens CreatOrModifySecuritySceneAct to
 * create or edit them. Before each launch, the chosen scene or a new empty one is put into
 * HomeCache. onActivityResult then reads that same cached scene back to add it to or remove it
 * from scenes, the list the adapter displays. Roles zero, one and two load the list with
 * "query_security_scene", and a long press toggles a scene's status and sends
 * "setting_security_scene" using pendingScene. Each tag is matched in onStart, buildParams and
 * onResult.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.SecuritySceneAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SecuritySceneHubBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SecuritySceneHubAct extends ApiActivity {

    /**
     * The list handed to the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps showing the current list.
     */
    private List<SecurityScene> scenes = new ArrayList<>();
    private SecuritySceneAdapter sceneAdapter;
    /**
     * The scene whose status was toggled last; buildParams reads it, so it must be set before the
     * request is sent.
     */
    private SecurityScene pendingScene;

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
           SecuritySceneHubBinding binding =  (SecuritySceneHubBinding)DataBindingUtil.setContentView(this, R.layout.security_scene_hub_act);
           binding.topTitle.setTitle(getString(R.string.security_scene), getResources().getDrawable(R.drawable.back),
                   getResources().getDrawable(R.drawable.scene_add));
           binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
               @Override
               public void onLeftClick() {
                 finish();
               }
           });
           binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
               @Override
               public void onRightClick() {

                      // A fresh scene goes into HomeCache before the edit screen starts, since
                      // that screen reads its scene from there; request code 1 marks a create.
                      HomeCache.setSecurityScene(new SecurityScene());
                      Intent intent = new Intent();
                      intent.putExtra("is_create",true);
                      intent.setClass(SecuritySceneHubAct.this, CreatOrModifySecuritySceneAct.class);
                      startActivityForResult(intent,1);
               }
           });
           sceneAdapter = new SecuritySceneAdapter(scenes,this);
           binding.hubListView.setAdapter(sceneAdapter);
           binding.hubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     SecurityScene scene = (SecurityScene) sceneAdapter.getItem(position);
                     // The list item itself is cached, so edits in the child screen change this
                     // row directly; it is also passed as "security_scene" to serve as the backup
                     // for cancel.
                     HomeCache.setSecurityScene(scene);
                     Intent intent = new Intent(SecuritySceneHubAct.this, CreatOrModifySecuritySceneAct.class);
                     intent.putExtra("security_scene", scene);
                     startActivityForResult(intent, 0);
               }
           });
        binding.hubListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                   final SecurityScene scene = (SecurityScene) sceneAdapter.getItem(position);
                    // Offers the opposite of the current state: "01" counts as enabled, so the
                    // dialog offers disabling and then sets "00".
                    final boolean enabled = scene.getStatus().equals("01");
                    String item = enabled?getString(R.string.security_disable):getString(R.string.security_enable);
                    showListDialog(null, new String[]{item}, new ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int which) {
                            // The status changes locally before the request is sent; onResult only
                            // redraws the list.
                            scene.setStatus((enabled?"00":"01"));
                            pendingScene = scene;
                            RequestSender.send(SecuritySceneHubAct.this, "setting_security_scene");
                        }
                    });
                    return true;
                }
            });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 (create) adds the cached scene, now carrying its scene number, only on RESULT_OK.
        // Code 0 (modify) removes it when "is_delete" is present and otherwise just redraws, since
        // the scene was edited in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                scenes.add(HomeCache.getSecurityScene());
                sceneAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("is_delete")) {
                    scenes.remove(HomeCache.getSecurityScene());
                }
                sceneAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onRoleZero() {
        // Roles zero, one and two load the scene list; role three loads nothing.
        getNodes();
    }
    @Override
    protected void onRoleOne() {
        getNodes();
    }
    private void getNodes()
    {
        RequestSender.send(this, "query_security_scene");
    }
    @Override
    protected void onRoleTwo() {
        getNodes();
    }

    @Override
    protected void onRoleThree() {

    }

    @Override
    public void onStart(String tag) {
        switch (tag){
            case "query_security_scene":
                showDialog(getString(R.string.wait),getString(R.string.query_scene_locationi), false);
                break;
            case "setting_security_scene":
                showDialog(getString(R.string.wait),getString(R.string.change_scene_able), false);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        List<NameValuePair> params = null;
        switch (tag){
            case "query_security_scene":
                params = ApiParams.buildQuerySecuritySceneParams();
                break;
            case "setting_security_scene":
                // Uses the pendingScene set by the long-press handler just before sending.
                params = ApiParams.buildSecuritySceneParams(pendingScene);
                break;
        }
        return params;
    }

    @Override
    public void onResult(String tag, String SuccessResponseString) {
        switch (tag){
            case "query_security_scene":
                JSONArray securitySceneArray = JsonUtils.getJsonArray(SuccessResponseString,
                        "securityScene");
                Gson gson = new Gson();
                // The previous contents are dropped so a repeated query does not duplicate scenes.
                if(scenes.size()>0)
                scenes.clear();
                for (int i = 0; i < securitySceneArray.length(); i++) {
                    try {
                        // Each element is parsed on its own; one that getString cannot read is
                        // logged and skipped, and the rest still load.
                        SecurityScene scene = gson.fromJson(
                                securitySceneArray.getString(i),
                                SecurityScene.class);
                        scenes.add(scene);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sceneAdapter.notifyDataSetChanged();
                break;
            case "setting_security_scene":
                sceneAdapter.notifyDataSetChanged();
                break;

        }
    }
}
