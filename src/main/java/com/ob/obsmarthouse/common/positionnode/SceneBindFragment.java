/*
 * Shows the scenes bound to one location as groups and lets the user bind, unbind or run a whole
 * group. Requests are sent by name through RequestSender, and onStart, buildParams and onResult
 * switch on that name to show a dialog, build parameters and handle the response. Group operations
 * share selectedScenes, selectedIndex and sceneNumber: selectGroup resets them, each request acts
 * on one scene, and onResult advances the index until the group is done. A broadcast receiver
 * regroups the list when a scene is bound or unbound elsewhere.
 */
package com.ob.obsmarthouse.common.positionnode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.LocationSceneAdapter;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.CloudSceneSyncer;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.util.SceneQueryTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SceneBindFragment extends ApiFragment {

    /**
     * Cleared right after the first query, so later visibility changes do not query the location
     * again.
     */
    private boolean pendingLocationQuery = true;
    /**
     * Flat list of scenes bound to the location; sceneGroups is always regrouped from it.
     */
    private List<CloudScene> scenes = new ArrayList<>();
    private ListView listView;
    private LocationSceneAdapter adapter;
    private SceneUpdateReceiver receiver;
    /**
     * Bound scenes grouped by CloudSceneSyncer; each inner list is one row of the adapter.
     */
    private ArrayList<ArrayList<CloudScene>> sceneGroups = new ArrayList<>();
    /**
     * Scene number the next scene request acts on; buildParams reads it when the request is sent.
     */
    private String sceneNumber;
    /**
     * Group being run, bound or unbound, and the index of its scene in progress; selectGroup
     * resets both.
     */
    private ArrayList<CloudScene> selectedScenes;
    private int selectedIndex = 0;
    private String position;
    private SceneQueryTask loader;
    /**
     * Filled by the SceneQueryTask with loaded scenes; the receiver looks up newly bound scenes
     * here.
     */
    private ArrayList<CloudScene> locationScenes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The task is created before initView runs; its fetchPage shows the waiting dialog and
        // onScenesLoaded passes the loaded scenes to collectNewScenes, then dismisses the dialog.
        loader = new SceneQueryTask(this, locationScenes) {
            @Override
            protected void fetchPage() {
                showDialog(getString(R.string.wait), getString(R.string.query_scene_locationi), false);
            }

            @Override
            protected void onScenesLoaded(ArrayList<CloudScene> scenes) {
                SceneBindFragment.this.collectNewScenes(scenes);
                dismissDialog();
            }
        };
        return inflater.inflate(R.layout.show_single_frag, container, false);
    }

    @Override
    public void onFinish(String functionName) {
        // query_scenes bypasses the base handling; its dialog is dismissed in onScenesLoaded
        // instead.
        switch (functionName) {
            case "query_scenes":
                break;
            default:
                super.onFinish(functionName);
                break;
        }
    }

    /**
     * Activity主动上拉一次查询场景
     */
    public void dispatchRole() {
        // The task's result reaches collectNewScenes, which lets the user pick a group to bind.
        loader.refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in initView.
        Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * 首次展示时 查询一次位置的场景列表
     */
    @Override
    public void setUserVisibleHint(boolean isVisableToUser) {
        super.setUserVisibleHint(isVisableToUser);
        if (isVisableToUser && pendingLocationQuery) {
            RequestSender.send(this, "query_scene_location");
            pendingLocationQuery = false;
        }
    }

    /**
     * Roles zero to two get the long-press unbind option; role three gets none.
     */
    @Override
    protected void onRoleZero() {
        setupLongClick();
    }

    @Override
    protected void onRoleOne() {
        setupLongClick();
    }

    @Override
    protected void onRoleTwo() {
        setupLongClick();
    }

    @Override
    protected void onRoleThree() {
    }

    @Override
    protected void initDataView(View root, Bundle savedInstanceState) {
    }

    @Override
    protected void initOnlineView(View root, Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

        /**得到从上个页面传过来的位置序号*/
        position = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("position_ser");
        listView = (ListView) root.findViewById(R.id.single_listview);
        /**实例化广播接收器*/
        receiver = new SceneUpdateReceiver();
        // The filter matches only update_scene_location; the receiver handles its
        // delete_scene_location and set_scene_location actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_scene_location");
        // API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps other apps from delivering to
        // this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver,filter);
        }
    }

    /**
     * Parses the query_scene_location response: each element of its scenes array is read by Gson
     * into a CloudScene, an element that cannot be read is logged and skipped, then the list is
     * grouped and a new adapter and click listener are set.
     */
    private void loadScenes(String response) {
        /**清空集合*/
        scenes.clear();
        JSONArray jsonArray = JsonUtils.getJsonArray(response, "scenes");
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                CloudScene cloudScene = gson.fromJson(jsonArray.getString(i), CloudScene.class);
                scenes.add(cloudScene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // onSyncFinished is left empty; only the grouping result is used.
        sceneGroups = new CloudSceneSyncer(){
            @Override
            public void onSyncFinished() {
            }
        }.groupScenesByGroup(scenes);
        adapter = new LocationSceneAdapter(getActivity(),sceneGroups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SceneItemClickListener());
    }

    private class SceneItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // Runs every scene of the tapped group. The first request goes out here and the rest
           // are chained in onResult.
           selectGroup(sceneGroups,position);
           RequestSender.send(SceneBindFragment.this, "execute_sc");
        }
    }

    /**
     * Long-pressing a row offers a single item, unbind; choosing it selects that row's group and
     * unbinds its scenes one at a time through onResult.
     */
    private void setupLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                /**设置删除场景按钮模式*/
                showListDialog(null, new String[]{getString(R.string.unbind_scene)}, new BaseFragment.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0) {
                            selectGroup(sceneGroups,position);
                           //先解绑
                            requestDeleteSceneLocation();
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Unbinds the scene in sceneNumber from position; onResult moves on to the next scene of the
     * group.
     */
    public void requestDeleteSceneLocation() {
        RequestSender.send(this, "delete_scene_location");
    }

    @Override
    public void onStart(String functionName) {
        // Each named request shows its own waiting dialog; query_scenes shows none here because
        // fetchPage shows it.
        switch (functionName) {
            case "query_scenes":
                break;
            case "query_scene_location":
                showDialog(getString(R.string.wait), getString(R.string.query_scene_locationi), false);
                break;
            case "delete_scene_location":
                showDialog(getString(R.string.wait), getString(R.string.unbind_scene_location), false);
                break;
            case "execute_sc":
                showDialog(getString(R.string.wait), getString(R.string.executing_sc), false);
                break;
            case "set_scene_location":
                showDialog(getString(R.string.wait), getString(R.string.bind_scene_location), false);
                break;
            default:
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String findIdentName) {
        // Parameters are built from the shared fields when the request is sent, so sceneNumber
        // must be set first; an unknown name gets null.
        switch (findIdentName) {
            case "query_scenes":
                return loader.buildRequestParams();
            case "query_scene_location":
                return ApiParams.buildQuerySceneLocationParams(position);
            case "delete_scene_location":
                return ApiParams.buildDeleteSceneLocationParams(position, sceneNumber);
            case "execute_sc":
                return ApiParams.buildExecuteSceneParams(sceneNumber, "02");
            case "set_scene_location":
                return ApiParams.buildSetSceneLocationParams(position, sceneNumber);
            default:
                return null;
        }
    }

    @Override
    public void onResult(String functionName, String errInfo) {
        switch (functionName) {
            case "query_scenes":
                loader.parseScenes(errInfo);
                break;
            case "query_scene_location":
                loadScenes(errInfo);
                break;
            case "execute_sc":
                // Example: tapping a group of three sends execute for index 0; the results move
                // the index to 1 and 2, each sent after a one-second delay, and the third result
                // takes it to 3 and shows the success toast.
                selectedIndex++;
                if (selectedIndex < selectedScenes.size()) {
                    sceneNumber = selectedScenes.get(selectedIndex).getScene_number();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestSender.send(SceneBindFragment.this, "execute_sc");
                        }
                    }, 1000);
                } else {
                    showToast(getString(R.string.execute_sc_suc));
                }
                break;
            case "delete_scene_location":
                // Unbinding chains without delay; after the last scene the whole group is removed
                // from the rows and its scenes from the flat list.
                selectedIndex++;
                if (selectedIndex < selectedScenes.size()) {
                 sceneNumber = selectedScenes.get(selectedIndex).getScene_number();
                    requestDeleteSceneLocation();
                } else {
                    sceneGroups.remove(selectedScenes);
                    scenes.removeAll(selectedScenes);
                    adapter.notifyDataSetChanged();
                }
                break;
            case "set_scene_location":
                // Binding chains the same way; after the last scene the group is appended as a new
                // row and its scenes added to the flat list.
                selectedIndex++;
                if (selectedIndex < selectedScenes.size()) {
                    sceneNumber = selectedScenes.get(selectedIndex).getScene_number();
                    setLocationEntry();
                } else {
                    sceneGroups.add(selectedScenes);
                    adapter.notifyDataSetChanged();
                    scenes.addAll(selectedScenes);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**源集合减掉目标集合，最后得到一个相差的集合*/
    private void collectNewScenes(ArrayList<CloudScene> cloudScenes) {
        List<CloudScene> newScenes = new ArrayList<>();
        for (int i = 0; i < cloudScenes.size(); i++) {
            CloudScene tempScene = cloudScenes.get(i);
            boolean isOneGroup = false;/**true表示同一场景*/
            for (int j = 0; j < scenes.size(); j++) {
                CloudScene dstScene = scenes.get(j);
                if (tempScene.getScene_number().equals(dstScene.getScene_number())) {
                    isOneGroup = true;
                    break;
                }
            }
            if (isOneGroup != true){
                newScenes.add(tempScene);
            }
        }
        CloudSceneSyncer syncer = new CloudSceneSyncer() {
            @Override
            public void onSyncFinished() {

            }
        };
        ArrayList<ArrayList<CloudScene>> scenes = syncer.groupScenesByGroup(newScenes);
        chooseSceneGroup(scenes);
    }

    /**
     * 选中要绑定的场景
     */
    private void chooseSceneGroup(final ArrayList<ArrayList<CloudScene>> scenes) {
        // Each item shows the name of its group's first scene, so every group must be non-empty;
        // the chosen index points into the same list.
        String[] items = new String[scenes.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = scenes.get(i).get(0).getScene_name();
        }
        showListDialog(getString(R.string.chos_scene_name), items, new BaseFragment.ItemChoiceListener() {
            @Override
            public void onItemSelected(int which) {
                // Binding starts from the group's first scene; onResult chains the rest.
                selectGroup(scenes, which);
               setLocationEntry();
            }
        });
    }

    /**
     * Binds the scene in sceneNumber to position.
     */
    public void setLocationEntry() {
        RequestSender.send(this, "set_scene_location");
    }

    /**
     * Keeps the list in step with update_scene_location broadcasts: it removes or adds the named
     * scene in the flat list, then regroups and sets a fresh adapter.
     */
    class SceneUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equals("update_scene_location")) {
                    String action = intent.getStringExtra("action");
                    String scene_number = intent.getStringExtra("scene_number");
                    // position is overwritten with the broadcast's location, so later requests use
                    // it.
                    position = intent.getStringExtra("location");
                    if (action!= null){
                        if (action.equals("delete_scene_location")){
                            for (int i = 0; i < scenes.size(); i++) {
                               if (scenes.get(i).getScene_number().equals(scene_number)){
                                   scenes.remove(i);
                               }
                            }
                        }else if (action.equals("set_scene_location")){
                            for (int i = 0; i < locationScenes.size(); i++) { // the newly bound scene, from the loaded ones
                                if (locationScenes.get(i).getScene_number().equals(scene_number)){
                                    scenes.add(locationScenes.get(i));
                                    break;
                                }
                            }
                        }
                    }
                    //重新分组
                    CloudSceneSyncer cloudSceneSyncer = new CloudSceneSyncer() {
                        @Override
                        public void onSyncFinished() {

                        }
                    };
                    sceneGroups = cloudSceneSyncer.groupScenesByGroup(scenes);
                    adapter = new LocationSceneAdapter(getContext(),sceneGroups);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    /**
     * Starts a group operation at the group's first scene by resetting the index and loading that
     * scene's number; which must be a valid index and the group non-empty.
     */
    private void selectGroup(ArrayList<ArrayList<CloudScene>> scenes, int which) {
        /**用来保存选中的场景组*/
        selectedIndex = 0;
        selectedScenes = scenes.get(which);
        sceneNumber = selectedScenes.get(selectedIndex).getScene_number();
    }
}
