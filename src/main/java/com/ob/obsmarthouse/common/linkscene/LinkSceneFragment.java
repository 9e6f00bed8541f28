/*
 * Shows the home's scenes in an expandable list of rows, where each row is a list of scenes, and
 * lets the user create, edit, enable, disable, run and set alerts on them. In local mode the tree
 * is built from LocalCache and commands go straight to a device through
 * currentDevice.sendSceneCommand, with each reply arriving in onMessage. Otherwise a
 * SceneQueryTask loads the scenes, and commands go through RequestSender, whose callbacks return
 * as onStart, buildParams, onResult and onFinish keyed by a flag string. A long-pressed row is
 * sent one scene at a time: the method that sends the first command and the callback that sends
 * the next share queueIndex, executeMode and the current-scene fields. Edits happen in SceneAct;
 * the edited list is copied into a snapshot before it opens, and SceneReceiver later merges the
 * result back into the cached lists and refreshes the adapters.
 */
package com.ob.obsmarthouse.common.linkscene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.CloudSceneTreeAdapter;
import com.ob.obsmarthouse.common.adapter2.ObSceneTreeAdapter;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.CloudSceneSyncer;
import com.ob.obsmarthouse.common.util.LinkLocalSceneSyncer;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.util.SceneQueryTask;
import com.ob.obsmarthouse.common.widget.DrawItem;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handed out as one shared object by getInstance; the broadcast receiver registered in initView is
 * paired with the unregister in onDestroy.
 */
public class LinkSceneFragment extends ApiFragment {
    private ExpandableListView sceneListView;
    private TopTitle titleBar;
    /**
     * Created lazily under the class lock in getInstance and never cleared here, so every call
     * after the first returns the same fragment object.
     */
    private static LinkSceneFragment instance;
    private SceneReceiver sceneReceiver;
    /**
     * Serial of the gateway whose scenes are being edited locally; set in openLocalEditor and used
     * as the key into getScenesByObox when applyLocalChange merges the edit.
     */
    private String oboxSerial;
    /**
     * While true, onMessage drops every message. openLocalEditor sets it before SceneAct opens;
     * the local updatescenenow broadcast or the start of a new local long-press command clears it.
     */
    private boolean busy;
    /**
     * Scenes of the long-pressed row that are being sent one after another; queueIndex points at
     * the one whose reply is awaited.
     */
    private List<ObScene> localSceneQueue;
    private List<CloudScene> cloudSceneQueue;
    private SwipeRefreshLayout refreshLayout;
    private ObSceneTreeAdapter localAdapter;
    private CloudSceneTreeAdapter cloudAdapter;
    private ObScene currentLocalScene;
    private CloudScene currentCloudScene;
    /**
     * Holds MODE_TOGGLE, MODE_EXECUTE or MODE_ALERT and decides which parameters buildParams sends
     * for execute_sc, which dialog text onStart shows, and whether onResult flips a status.
     */
    private int executeMode;
    /**
     * Index into localSceneQueue or cloudSceneQueue; reset to 0 when a command starts and raised
     * by one on each successful reply.
     */
    private int queueIndex;
    /**
     * 1 to enable, 0 to disable; computed once from the first queued local scene and then sent
     * unchanged for every scene in the queue.
     */
    private int targetEnable;
    /**
     * Built by startCloudQuery; buildParams and onResult forward the query_scenes flag to it, and
     * the refresh listener reruns it through reloadScenes. It stays null in local mode.
     */
    private SceneQueryTask sceneQueryTask;
    /**
     * Reused for every query_obox response and cleared before it is filled.
     */
    private List<Obox> oboxList;
    private LinkLocalSceneSyncer sceneGrouper;

    /**
     * Each inner list is one visible row; the adapters return a whole inner list as a child, which
     * is why child clicks cast getChild to a list.
     */
    private ArrayList<ArrayList<CloudScene>> cloudGroups = new ArrayList<>();
    private ArrayList<ArrayList<ObScene>> localGroups = new ArrayList<>();

    /**
     * Flat list of cloud scenes, taken once when the fragment object is built. The query task is
     * given this list, and update_scene_cloud_exute broadcasts edit it by scene number before it
     * is regrouped.
     */
    private ArrayList<CloudScene> cloudScenes = (ArrayList<CloudScene>) HomeCache.getCloudScenes();


    // Operation currently applied to the queued scenes
    private final int MODE_TOGGLE  = 1;
    private final int MODE_EXECUTE = 2;
    private final int MODE_ALERT   = 3;

    /**
     * Copies of the edited scene list taken just before SceneAct opens; applyLocalChange and
     * applyCloudChange diff the list that comes back against them to find added and removed
     * scenes.
     */
    private List<ObScene> localSnapshot   = new ArrayList<>();
    private List<CloudScene> cloudSnapshot = new ArrayList<>();

    /**
     * Last scene number and status read from an update_scene_cloud_exute broadcast.
     */
    private int sceneNumber = 0;
    private String sceneStatus = "";

    public static LinkSceneFragment getInstance() {
        synchronized (LinkSceneFragment.class) {
            if (instance == null) {
                instance = new LinkSceneFragment();
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.link_scene_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requireNonNull in initView throws if the fragment has no activity, so registration only
        // succeeds while attached, and the receiver is removed here.
        getActivity().unregisterReceiver(sceneReceiver);
    }

    @Override
    protected void initDataView(View parent, Bundle savedInstanceState) {
        // Both this hook and initOnlineView set up the local-scene tree through loadCloudScenes.
        loadCloudScenes();
    }

    @Override
    protected void initOnlineView(View parent, Bundle savedInstanceState) {
        loadCloudScenes();
    }

    @Override
    protected void onRoleZero() {
        // Roles zero to two get the full cloud controls; role three gets only refresh.
        getAppMode();
    }

    @Override
    protected void onRoleOne() {
        getAppMode();
    }

    @Override
    protected void onRoleTwo() {
        getAppMode();
    }

    /**
     * No add button and no child-click listener, so role three can refresh and long-press rows but
     * cannot open SceneAct from here.
     */
    @Override
    protected void onRoleThree() {
        bindRefreshOnly();
    }

    /**
     * Wires the cloud controls: pull-to-refresh requeries, the add button opens the scene-type
     * chooser, and tapping a child opens that row in SceneAct. Then the first scene query starts.
     */
    private void getAppMode() {
        refreshLayout.setOnRefreshListener(new RefreshListener());
        titleBar.setTitle(getString(R.string.scenn),null,getResources().getDrawable(R.drawable.scene_add));
        titleBar.setRightOnClickLsn(new LinkSceneFragment.SceneTypeClickListener());
        sceneListView.setOnChildClickListener(new LinkSceneFragment.CloudChildClickListener());
        startCloudQuery();
    }

    private void bindRefreshOnly() {
        refreshLayout.setOnRefreshListener(new RefreshListener());
        titleBar.setTitle(getString(R.string.scenn),(Drawable) null,(String) null);
        startCloudQuery();
    }

    /**
     * Replaces any previous task with one over cloudScenes. fetchPage shows the waiting dialog,
     * and onScenesLoaded passes the loaded list to showCloudScenes, which closes it again.
     */
    private void startCloudQuery() {
        sceneQueryTask = new SceneQueryTask(this, cloudScenes) {
            @Override
            protected void fetchPage() {
                showDialog(getString(R.string.wait),getString(R.string.query_scene_locationi),false);
            }
            @Override
            protected void onScenesLoaded(ArrayList<CloudScene> scenes) {
                showCloudScenes(scenes);
            }
        };
        sceneQueryTask.refresh();
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        sceneListView   = parent.findViewById(R.id.scence_expand_lv);
        // Removes the default expand arrow from group rows.
        sceneListView.setGroupIndicator(null);
        refreshLayout   = parent.findViewById(R.id.swipe_refresh_layout);
        titleBar        = parent.findViewById(R.id.scene_frag_tt);
        titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        sceneReceiver   = new LinkSceneFragment.SceneReceiver();

        // Covers every action SceneReceiver switches on; the same action is handled differently in
        // local and cloud mode.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ob.oblighting.updatescene");
        filter.addAction("com.ob.oblighting.updatescenenow");
        filter.addAction("update_scene_local");
        filter.addAction("update_scene_cloud_setting");
        filter.addAction("update_scene_cloud_exute");
        filter.addAction("update_scene_local_exute");
        filter.addAction("update_scene_local_setting");
        filter.addAction("just_fresh_scene");
        // Throws if the fragment is not attached, rather than registering with no context.
        Objects.requireNonNull(getActivity()).registerReceiver(sceneReceiver, filter);
    }


    /**
     * Merges a SceneAct edit, read back from LocalCache.getScenes, into localGroups and the
     * gateway's per-obox list. Type 0 is a new row: the whole edited list is added as a row and
     * its scenes are appended. Type 1 diffs against localSnapshot: with snapshot [A, B] and edited
     * list [B, C], C is added and A removed. Type 2 drops the row and each of its scenes. Other
     * type values only refresh the adapter.
     */
    private void applyLocalChange(int type) {
        switch (type){
            case 0:
                // The row is the list object returned by getScenes; the later remove in case 2
                // matches rows by list equality, so it finds a row only if the row still holds
                // equal scenes in the same order.
                localGroups.add(LocalCache.getScenes());
                LocalCache.getInstance().getScenesByObox()
                        .get(oboxSerial).addAll(LocalCache.getScenes());
            break;
            case 1:
                for (int i = 0;i < LocalCache.getScenes().size();i++){
                    ObScene scene = LocalCache.getScenes().get(i);
                    // contains uses equals, so a scene is treated as new only when no snapshot
                    // entry is equal to it.
                    if (!localSnapshot.contains(scene)){
                        LocalCache.getInstance().getScenesByObox()
                                .get(oboxSerial).add(scene);
                    }
                }
                for (int i = 0;i < localSnapshot.size();i++){
                    ObScene scene = localSnapshot.get(i);
                    if (!LocalCache.getScenes().contains(scene)){
                        LocalCache.getInstance().getScenesByObox()
                                .get(oboxSerial).remove(scene);
                    }
                }
            break;
            case 2:
                localGroups.remove(LocalCache.getScenes());
                for (int i = 0;i < LocalCache.getScenes().size();i++){
                    ObScene scene = LocalCache.getScenes().get(i);
                    LocalCache.getInstance().getScenesByObox()
                            .get(oboxSerial).remove(scene);
                }
            break;
        }
        localAdapter.notifyDataSetChanged();
    }

    /**
     * Same merge as applyLocalChange for cloud mode: HomeCache.getCachedScenes is the edited list,
     * cloudSnapshot is the copy taken in openCloudEditor, and cloudScenes is the flat list kept in
     * sync. Type 0 adds a row, type 1 adds and removes the differences, type 2 removes the row and
     * its scenes.
     */
    private void applyCloudChange(int type) {
        switch (type) {
            case 0:
                cloudGroups.add(HomeCache.getCachedScenes());
                cloudScenes.addAll(HomeCache.getCachedScenes());
                break;

            case 1:
                for (int i = 0; i < HomeCache.getCachedScenes().size(); i++) {
                    CloudScene scene = HomeCache.getCachedScenes().get(i);
                    if (!cloudSnapshot.contains(scene)) {
                        cloudScenes.add(scene);
                    }
                }
                for (int i = 0; i < cloudSnapshot.size(); i++) {
                    CloudScene scene = cloudSnapshot.get(i);
                    if (!HomeCache.getCachedScenes().contains(scene)) {
                        cloudScenes.remove(scene);
                    }
                }
                break;

            case 2:
                cloudGroups.remove(HomeCache.getCachedScenes());
                for (int i = 0; i < HomeCache.getCachedScenes().size(); i++) {
                    CloudScene scene = HomeCache.getCachedScenes().get(i);
                    cloudScenes.remove(scene);
                }
                break;
        }
        cloudAdapter.notifyDataSetChanged();
    }

    /**
     * Either adapter can still be null depending on which mode has been set up, so each is
     * notified only if it exists.
     */
    private void refreshAdapters(){
        if(cloudAdapter!=null){
            cloudAdapter.notifyDataSetChanged();
        }
        if(localAdapter!=null){
            localAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up local mode. Pull-to-refresh only stops the spinner, the add button goes to Observed,
     * a tap opens the row in SceneAct, and a long press offers enable or disable and run. Finally
     * the scenes from getScenesFiltered(false, null) are grouped into rows and shown with a new
     * adapter.
     */
    private void loadCloudScenes() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        titleBar.setTitle(getString(R.string.scenn),null,getResources().getDrawable(R.drawable.scene_add));
        titleBar.setRightOnClickLsn(new Observed());
        sceneListView.setOnChildClickListener(new LinkSceneFragment.SceneChildClickListener());
        // Only child rows react; true is returned for group rows as well, so a long press on a
        // group is consumed and does nothing.
        sceneListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    ExpandableListView listView = (ExpandableListView) parent;
                    // position counts visible rows across groups, so it is turned into a packed
                    // position and split into group and child indices before asking the adapter.
                    long packedPosition   = listView.getExpandableListPosition(position);
                    int groupPosition     = ExpandableListView.getPackedPositionGroup(packedPosition);
                    int childPosition     = ExpandableListView.getPackedPositionChild(packedPosition);
                    final ArrayList<ObScene> scenes = (ArrayList<ObScene>) localAdapter.getChild(groupPosition, childPosition);

                    // The first label depends on the first scene's flag, for example an enabled
                    // first scene offers disable; the chosen direction is then sent for the whole
                    // row.
                    showListDialog(null, new String[]{
                            (scenes.get(0).isEnable() ? getString(R.string.scene_disable) : getString(R.string.scene_enable)),
                            getString(R.string.scene_preview)
                    }, new BaseFragment.ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int select) {
                            switch (select) {
                                case 0:
                                    // Clearing busy lets onMessage handle the replies. Only the
                                    // first scene is sent here; each code-30 reply in onMessage
                                    // sends the next one.
                                    busy        = false;
                                    executeMode = MODE_TOGGLE;
                                    queueIndex  = 0;

                                    // The device is looked up from the first scene's rfAddr and
                                    // reused for every scene in the queue.
                                    currentDevice   = LocalCache.getInstance()
                                            .getDeviceState((scenes.get(0)).getRfAddr());
                                    localSceneQueue = scenes;
                                    currentLocalScene = localSceneQueue.get(queueIndex);
                                    // Example: if the first scene is enabled, targetEnable becomes
                                    // 0, and every scene in the row is sent 0.
                                    targetEnable = currentLocalScene.isEnable() ? 0 : 1;
                                    currentDevice.sendSceneCommand(targetEnable, 2,
                                            currentLocalScene.getSerisNum(), currentLocalScene.getSceneId(), currentLocalScene.getSceneGroup());
                                    showDialog(getString(R.string.wait), targetEnable == 1
                                            ? getString(R.string.enable_scene) : getString(R.string.disable_scene), false);
                                    break;
                                case 1:
                                    busy        = false;
                                    // Runs the row; code-32 replies in onMessage send the
                                    // remaining scenes with the same fixed arguments, one second
                                    // apart.
                                    executeMode = MODE_EXECUTE;
                                    queueIndex  = 0;

                                    currentDevice   = LocalCache.getInstance()
                                            .getDeviceState((scenes.get(0)).getRfAddr());
                                    localSceneQueue = scenes;
                                    currentLocalScene = localSceneQueue.get(queueIndex);
                                    currentDevice.sendSceneCommand(2, 2,
                                            currentLocalScene.getSerisNum(), currentLocalScene.getSceneId(), 0);
                                    showDialog(getString(R.string.wait), getString(R.string.executing_sc), false);
                                    break;
                            }
                        }
                    });
                }
                return true;
            }
        });

        // The sync callback is left empty; only groupScenesByGroup is used, here and in
        // reloadCloudScenes.
        sceneGrouper = new LinkLocalSceneSyncer() {
            @Override
            public void onSyncFinished() {
            }
        };

        localGroups = sceneGrouper.groupScenesByGroup
                (LocalCache.getInstance().getScenesFiltered(false,null));

        localAdapter = new ObSceneTreeAdapter(getContext(),localGroups);
        sceneListView.setAdapter(localAdapter);
    }


    /**
     * Rebuilds the local tree from LocalCache with a new adapter; does nothing outside local mode.
     */
    private void reloadCloudScenes() {
        if(!isLocalMode){
            return;
        }
        localGroups = sceneGrouper.groupScenesByGroup
                (LocalCache.getInstance().getScenesFiltered(false,null));
        localAdapter = new ObSceneTreeAdapter(getContext(), localGroups);
        sceneListView.setAdapter(localAdapter);
    }

    /**
     * In local mode the fragment is a LocalCache listener only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isLocalMode){
            LocalCache.getInstance().removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isLocalMode){
            LocalCache.getInstance().addListener(this);
        }
    }

    /**
     * Shows the waiting dialog for each request RequestSender starts, with text chosen by
     * executeMode for execute_sc. query_scenes shows nothing here because the task's fetchPage
     * already opened a dialog.
     */
    @Override
    public void onStart(String flag) {
        switch (flag) {
            case "query_scenes":
                break;
            case "execute_sc":
                switch (executeMode) {
                    case MODE_TOGGLE:
                        showDialog(getString(R.string.wait), getString(R.string.change_scene_able), true);
                        break;
                    case MODE_EXECUTE:
                        showDialog(getString(R.string.wait), getString(R.string.executing_sc), true);
                        break;
                    case MODE_ALERT:
                        showDialog(getString(R.string.wait), getString(R.string.change_scene_alert), true);
                        break;
                }
                break;
            case "query_obox":
                showDialog(getString(R.string.wait), getString(R.string.query_obox), false);
                break;
        }
    }

    /**
     * Supplies the parameters for each RequestSender flag. For execute_sc they describe
     * currentCloudScene, so each queued scene is sent by setting that field and calling
     * RequestSender.send again.
     */
    @Override
    public List<NameValuePair> buildParams(String flag) {
        switch (flag) {
            case "query_scenes":
                return sceneQueryTask.buildRequestParams();

            case "query_obox":
                return ApiParams.buildQueryObboxParams();

            case "execute_sc":
                switch (executeMode) {

                    case MODE_TOGGLE:

                        // Flips the server status: a scene at "00" is sent "01", and any other
                        // status is sent "00".
                        String on = currentCloudScene.getScene_status().equals("00") ? "01" : "00";
                        return ApiParams.buildExecuteSceneParams
                                (currentCloudScene.getScene_number(), on);

                    case MODE_EXECUTE:
                        return ApiParams.buildExecuteSceneParams
                                (currentCloudScene.getScene_number(), "02");

                    case MODE_ALERT:
                        String alter;
                        // Alert choices "0" to "3" go out as "10" to "13"; for example
                        // setCloudAlert with "2" sends "12". SceneReceiver maps the same codes
                        // back when the broadcast arrives.
                        switch (currentCloudScene.getMsg_alter()) {
                            case "0": alter = "10"; break;
                            case "1": alter = "11"; break;
                            case "2": alter = "12"; break;
                            case "3": alter = "13"; break;
                            default:  alter = null; break;
                        }
                        return ApiParams.buildExecuteSceneParams
                                (currentCloudScene.getScene_number(), alter);
                    default:
                        break;
                }
        }
        // Any flag not listed above, and execute_sc with an unknown mode, send no parameters.
        return null;
    }

    @Override
    public void onResult(String flag, String response) {
        switch (flag) {
            case "query_scenes":
                sceneQueryTask.parseScenes(response);
                break;

            case "query_obox":
                // Reused across queries and cleared so the chooser lists only gateways from this
                // response.
                if (oboxList == null) {
                    oboxList = new ArrayList<>();
                }
                oboxList.clear();
                Gson gson = new Gson();
                // Each element of the oboxs array is read as a string and parsed with Gson; a JSON
                // error is logged, and the chooser still opens with whatever was parsed before it.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("oboxs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String oboxStr = jsonArray.getString(i);
                        Obox obox = gson.fromJson(oboxStr, Obox.class);
                        oboxList.add(obox);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showOboxChoices(oboxList);
                break;
            case "execute_sc":

                switch (executeMode) {
                    case MODE_TOGGLE:
                        // Updates the cached scene only after the server accepts the toggle, using
                        // the same rule as buildParams: "01" becomes "00" and anything else
                        // becomes "01".
                        boolean enabled = currentCloudScene.getScene_status().equals("01");
                        currentCloudScene.setScene_status(enabled ? "00" : "01");
                        break;
                }

                // Send the next queued scene, or finish when the queue is done
                queueIndex++;
                // The next request is posted one second later on the list view. It reads the new
                // currentCloudScene in buildParams. Example: a three-scene row sends index 0 from
                // the dialog, then 1 and 2 from here, and the third result refreshes the list and
                // closes the dialog.
                if (queueIndex < cloudSceneQueue.size()) {
                    currentCloudScene = cloudSceneQueue.get(queueIndex);
                    sceneListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestSender.send(LinkSceneFragment.this, "execute_sc");
                        }
                    }, 1000);

                } else {
                    cloudAdapter.notifyDataSetChanged();
                    refreshVisibleItem();
                    dismissDialog();
                }
                break;
        }
    }

    /**
     * The task is null if startCloudQuery never ran, as in local mode, so a refresh then does
     * nothing.
     */
    private void reloadScenes() {
        if (sceneQueryTask != null) {
            sceneQueryTask.refresh();
        }
    }

    /**
     * query_scenes skips the base onFinish; showCloudScenes closes the dialog and stops the
     * spinner itself.
     */
    @Override
    public void onFinish(String flag) {

        switch (flag) {
            case "query_scenes":
                break;
            default:
                super.onFinish(flag);
        }
    }

    /**
     * Regroups the loaded scenes into rows and shows them with a new cloud adapter and long-press
     * handler, then stops the refresh spinner and closes the waiting dialog.
     */
    private void showCloudScenes(ArrayList<CloudScene> scenes) {
        CloudSceneSyncer grouper = new CloudSceneSyncer() {
            @Override
            public void onSyncFinished() {
            }
        };
        cloudGroups = grouper.groupScenesByGroup(scenes);
        cloudAdapter = new CloudSceneTreeAdapter(getContext(), cloudGroups);
        // Replaces the long-press handler so it reads rows from cloudAdapter: the first choice
        // opens a second menu for enable or disable and alerts, and the second runs the row.
        sceneListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    ExpandableListView listView = (ExpandableListView) parent;
                    long packedPosition   = listView.getExpandableListPosition(position);
                    int groupPosition     = ExpandableListView.getPackedPositionGroup(packedPosition);
                    int childPosition     = ExpandableListView.getPackedPositionChild(packedPosition);
                    final ArrayList<CloudScene> scenes = (ArrayList<CloudScene>) cloudAdapter.getChild(groupPosition, childPosition);

                    showListDialog(null, new String[]{getString(R.string.more),
                            getString(R.string.scene_preview)},
                            new BaseFragment.ItemChoiceListener() {
                                @Override
                                public void onItemSelected(int select) {
                                    switch (select) {
                                        case 0:
                                            CloudScene scene = scenes.get(0);
                                            // The status is parsed as hex: "01" gives 1, so the
                                            // row counts as enabled and offers disable; any other
                                            // value offers enable. A non-hex status throws here.
                                            boolean isEnableAble = Integer.parseInt(
                                                    scene.getScene_status(),16) == 1;
                                            String message = null;
                                            // Labels the alert item with the first scene's current
                                            // alert setting; the four known values each have a
                                            // label.
                                            switch (scene.getMsg_alter()) {
                                                case "0":
                                                    message = getString(R.string.push)+ getString(R.string.no_alert);
                                                    break;
                                                case "1":
                                                    message = getString(R.string.push)+ getString(R.string.app_alert);
                                                    break;
                                                case "2":
                                                    message = getString(R.string.push)+ getString(R.string.sms_alert);
                                                    break;
                                                case "3":
                                                    message = getString(R.string.push)+ getString(R.string.app_sms_alert);
                                                    break;
                                            }
                                            showListDialog(null, new String[]{
                                                    (isEnableAble ? getString(R.string.scene_disable) : getString(R.string.scene_enable)),
                                                    message
                                            }, new BaseFragment.ItemChoiceListener() {
                                                @Override
                                                public void onItemSelected(int select) {
                                                    switch (select) {
                                                        case 0:
                                                            // Toggles the row; each scene's new status is
                                                            // derived from its own status in buildParams.
                                                            executeCloudScenes(scenes);
                                                            break;
                                                        case 1:
                                                            // The picked index maps directly onto the alert
                                                            // values "0" to "3" passed to setCloudAlert.
                                                            showListDialog(null, new String[]{
                                                                    getString(R.string.no_alert),
                                                                    getString(R.string.app_alert),
                                                                    getString(R.string.sms_alert),
                                                                    getString(R.string.app_sms_alert)
                                                            }, new BaseFragment.ItemChoiceListener() {
                                                                @Override
                                                                public void onItemSelected(int select) {
                                                                    switch (select) {
                                                                        case 0:
                                                                            setCloudAlert(scenes, "0");
                                                                            break;
                                                                        case 1:
                                                                            setCloudAlert(scenes, "1");
                                                                            break;
                                                                        case 2:
                                                                            setCloudAlert(scenes, "2");
                                                                            break;
                                                                        case 3:
                                                                            setCloudAlert(scenes, "3");
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                            break;
                                                    }
                                                }
                                            });
                                            refreshVisibleItem();
                                            break;
                                        case 1:
                                            // Runs the row: the first scene goes out now, and
                                            // onResult sends the rest one second apart.
                                            executeMode       = MODE_EXECUTE;
                                            queueIndex        = 0;
                                            cloudSceneQueue   = scenes;
                                            currentCloudScene = cloudSceneQueue.get(queueIndex);
                                            RequestSender.send(LinkSceneFragment.this, "execute_sc");
                                            break;
                                    }
                                }
                            });
                }
                return true;
            }
        });

        sceneListView.setAdapter(cloudAdapter);
        refreshLayout.setRefreshing(false);
        dismissDialog();
    }

    /**
     * Starts a cloud toggle over the row. Unlike the local toggle, which sends one targetEnable to
     * every scene, each scene here is flipped from its own current status.
     */
    private void executeCloudScenes(ArrayList<CloudScene> scenes) {
        executeMode       = MODE_TOGGLE;
        queueIndex        = 0;
        cloudSceneQueue   = scenes;
        currentCloudScene = cloudSceneQueue.get(queueIndex);
        RequestSender.send(LinkSceneFragment.this, "execute_sc");
    }

    /**
     * Writes the new alert into every queued scene before sending, because buildParams encodes the
     * current scene's msg_alter into the request.
     */
    private void setCloudAlert(ArrayList<CloudScene> scenes, String action) {
        executeMode     = MODE_ALERT;
        queueIndex      = 0;
        cloudSceneQueue = scenes;
        for (CloudScene scene : cloudSceneQueue) {
            scene.setMsg_alter(action);
        }
        currentCloudScene = cloudSceneQueue.get(queueIndex);
        RequestSender.send(LinkSceneFragment.this, "execute_sc");
    }

    /**
     * Lets the user pick a gateway for a new scene. Zero gateways show a toast. One gateway opens
     * the editor directly unless its status is "0", which shows not_on_server. More than one opens
     * a chooser that applies the same status check to the picked entry.
     */
    private void showOboxChoices(List<Obox> oboxList) {
        int size = oboxList.size();
        final String[] names = new String[size];
        final String[] serials = new String[size];
        final String[] statuses = new String[size];
        for (int i = 0; i < size; i++) {
            Obox obox = oboxList.get(i);
            names[i] = obox.getObox_name();
            serials[i] = obox.getObox_serial_id();
            statuses[i] = obox.getObox_status();
        }
        if (size == 0) {
            showToast(getString(R.string.no_obox));
        } else if (size == 1) {
            if (statuses[0].equals("0")) {
                showToast(getResources().getString(R.string.not_on_server));
            } else {
                openCloudEditor(true, serials[0]);
            }
        } else {
            showListDialog(getString(R.string.chos_obox), names, new BaseFragment.ItemChoiceListener() {
                @Override
                public void onItemSelected(int select) {
                    if (statuses[select].equals("0")) {
                        showToast(getResources().getString(R.string.not_on_server));
                    } else {
                        openCloudEditor(true, serials[select]);
                    }
                }
            });
        }
    }

    /**
     * Opens SceneAct for a cloud scene row. The slot check blocks only new scenes, and the number
     * 24 is appended to the limit message. For a new scene the cache is emptied first so SceneAct
     * starts blank. The cached list is passed as the clone extra and copied into cloudSnapshot for
     * the diff in applyCloudChange.
     */
    private void openCloudEditor(boolean isNew, String serial) {
        if (!HomeCache.isSceneSlotAvailable(serial, 0) && isNew) {
            showToast(getString(R.string.scene_limit) + 24);
            return;
        }

        Intent i = new Intent(getActivity(), SceneAct.class);
        i.putExtra("creat", isNew);
        i.putExtra("obox_sernum", serial);

        if (isNew) {
            HomeCache.setCachedScenes(new ArrayList<CloudScene>());
        }
        i.putExtra("clone", (ArrayList) HomeCache.getCachedScenes());

        cloudSnapshot.clear();
        cloudSnapshot.addAll(HomeCache.getCachedScenes());
        startActivity(i);
    }

    /**
     * Handles replies to local commands; nothing runs while busy. Code 30 answers an enable or
     * disable and 32 a run: each advances the queue and sends the next scene, or, after the last
     * one, refreshes the list and closes the dialog. Codes 31 and 33 report failure and 1000 asks
     * to try again; all three leave the rest of the queue unsent.
     */
    @Override
    public void onMessage(Message msg) {
        if (busy) {
            return;
        }
        switch (msg.what) {

            case 30:

                // The index moves first, but currentLocalScene still refers to the scene just
                // confirmed, so that is the one flipped below.
                queueIndex++;

                boolean enabled = currentLocalScene.isEnable();
                // Flips the confirmed scene's flag rather than setting it to targetEnable, so the
                // cache matches only when the scene started opposite to the first scene.
                currentLocalScene.setEnable(!enabled);
                if (queueIndex < localSceneQueue.size()) {
                    currentLocalScene = localSceneQueue.get(queueIndex);
                    currentDevice.sendSceneCommand(targetEnable, 2, currentLocalScene.getSerisNum(),
                            currentLocalScene.getSceneId(), currentLocalScene.getSceneGroup());
                } else {

                    localAdapter.notifyDataSetChanged();
                    refreshVisibleItem();
                    dismissDialog();
                }
                break;
            case 32:

                queueIndex++;
                if (queueIndex < localSceneQueue.size()) {
                    currentLocalScene = localSceneQueue.get(queueIndex);
                    // Waits one second on a worker thread so the UI thread is not blocked, then
                    // sends the next run command using the queue fields set above.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            currentDevice.sendSceneCommand(2, 2,
                                    currentLocalScene.getSerisNum(),
                                    currentLocalScene.getSceneId(), 0);
                        }
                    }).start();
                } else {

                    localAdapter.notifyDataSetChanged();
                    refreshVisibleItem();
                    dismissDialog();
                }
                break;
            case 31:
            case 33:
                dismissDialog();
                showToast(getString(R.string.operate_fail));
                break;
            case 1000:
                dismissDialog();
                showToast(getString(R.string.try_again));
                break;
        }
    }

    /**
     * Looks only at the first visible row; if its drawitem view is a DrawItem, closeOpenedSibling
     * is called on it after each finished action.
     */
    private void refreshVisibleItem() {
        if (sceneListView.getChildCount() > 0) {
            View view = sceneListView.getChildAt(0).findViewById(R.id.drawitem);
            if (view instanceof DrawItem) {
                ((DrawItem) view).closeOpenedSibling();
            }
        }
    }

    /**
     * After the base handling of a refused request, closes the swiped row in the same way as a
     * finished action.
     */
    @Override
    public void onRefused(String flag, String response) {
        super.onRefused(flag, response);
        refreshVisibleItem();
    }

    /**
     * Local counterpart of openCloudEditor, using LocalCache for the slot check and the clone
     * list. It also stores the gateway serial for applyLocalChange and sets busy, so device
     * messages are ignored until the updatescenenow broadcast arrives.
     */
    private void openLocalEditor(boolean isNew, final String serial) {
        if (!LocalCache.getInstance().isSceneSlotAvailable(serial,0) && isNew) {
            showToast(getString(R.string.scene_limit) + 24);
            return;
        }
        oboxSerial = serial;
        busy       = true;

        Intent i = new Intent(getActivity(), SceneAct.class);
        i.putExtra("creat", isNew);
        i.putExtra("obox_sernum", serial);

        if (isNew) {
            LocalCache.setScenes(new ArrayList<ObScene>());
        }
        i.putExtra("clone", (ArrayList)LocalCache.getScenes());
        localSnapshot.clear();
        localSnapshot.addAll(LocalCache.getScenes());
        startActivity(i);
    }

    /**
     * Add button in local mode: the picked gateway is made current in LocalCache and an empty
     * editor opens for it.
     */
    private class Observed implements TopTitle.RightClickListener {
        @Override
        public void onRightClick() {
                showOboxPicker(new BaseFragment.OboxSelectListener() {
                    @Override
                    public void onOboxSelected(int oboxIndex, Obox obox) {
                        LocalCache.getInstance().setObox(obox);
                        openLocalEditor(true, obox.getObox_serial_id());
                    }
                });
        }
    }

    /**
     * Pull-to-refresh in cloud mode reruns the scene query.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            reloadScenes();
        }
    }

    /**
     * Makes the tapped row the cached scene list and opens it for editing on the first scene's
     * gateway serial. Returning false leaves the click unconsumed.
     */
    private class CloudChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ArrayList<CloudScene> scenes = (ArrayList<CloudScene>) cloudAdapter.getChild(groupPosition, childPosition);
            HomeCache.setCachedScenes(scenes);
            String serial = scenes.get(0).getObox_serial_id();
            openCloudEditor(false, serial);
            return false;
        }
    }

    /**
     * Local counterpart: the row becomes LocalCache's scene list, and the first scene's rfAddr is
     * used as the gateway serial, both for selectObox and for the editor.
     */
    private class SceneChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ArrayList<ObScene> scenes = (ArrayList<ObScene>) localAdapter.getChild(groupPosition, childPosition);
            LocalCache.setScenes(scenes);
            String serial = scenes.get(0).getRfAddr();
            LocalCache.getInstance().selectObox(serial);
            openLocalEditor(false,serial);
            return false;
        }
    }

    /**
     * Asks which kind of scene to add under a two-colour HTML title. A server scene opens the
     * editor with a null serial. A local scene first queries the gateways, and onResult passes
     * them to showOboxChoices.
     */
    private class SceneTypeClickListener implements TopTitle.RightClickListener {
        @Override
        public void onRightClick() {
            showListDialog(
                    Html.fromHtml("<font color=#696969>" +getString(R.string.scene_type) + "</font>" +
                            "<font color=#FF504B><small>" +getString(R.string.scene_type_declare) + "</small></font> "),
                    new String[]{getString(R.string.server_scene),getString(R.string.local_scene)},
                    new BaseFragment.ItemChoiceListener() {
                @Override
                public void onItemSelected(int select) {
                    switch (select) {
                        case 0:
                            openCloudEditor(true, null);
                            break;
                        case 1:
                            RequestSender.send(LinkSceneFragment.this, "query_obox");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Keeps the list in step with edits made elsewhere. Local mode handles only the first three
     * actions, merging or reloading from LocalCache. Cloud mode requeries, merges edits, applies
     * single-scene status or alert changes, or simply refreshes.
     */
    class SceneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.log("xsf","LinkSceneFragment receive");
            if(isLocalMode){
                switch (Objects.requireNonNull(intent.getAction())){
                    case "com.ob.oblighting.updatescene":
                        loadCloudScenes();
                        break;
                    case "com.ob.oblighting.updatescenenow":
                        // Clears the flag set by openLocalEditor so onMessage handles device
                        // replies again.
                        busy           = false ;
                        // A missing modifytype extra reads as 0, which is treated as a new row.
                        int modifyType = intent.getIntExtra("modifytype", 0);
                        applyLocalChange(modifyType);
                        break;
                    case "update_scene_local":
                        reloadCloudScenes();
                        break;
                }
            }else{
                switch (Objects.requireNonNull(intent.getAction())){
                    case "com.ob.oblighting.updatescene":
                        reloadScenes();
                        break;
                    case "com.ob.oblighting.updatescenenow":
                        int modifyType =intent.getIntExtra("modifytype",0);
                        applyCloudChange(modifyType);
                        break;
                    case "update_scene_cloud_setting":

                        break;
                    case "update_scene_cloud_exute":
                        sceneNumber  = intent.getIntExtra("scene_number",0);
                        sceneStatus  = intent.getStringExtra("scene_status");
                        if (sceneStatus!=null){
                            // "03" removes the scene, "00"/"01" set its status, "10".."13" set its alert
                            if (sceneStatus.equals("03")){
                                // Scene numbers are strings, so the broadcast's int is compared as
                                // decimal text; for example, 7 matches "7" but not "07".
                                for (int i = 0;i<cloudScenes.size();i++){
                                    if (cloudScenes.get(i).getScene_number().equals(String.valueOf(sceneNumber))){
                                        // Stops after the first match, so only one scene is
                                        // removed and the loop index is never used after a
                                        // removal.
                                        cloudScenes.remove(i);
                                        break;
                                    }
                                }
                            }else{
                                for (int i=0;i<cloudScenes.size();i++){
                                    if (cloudScenes.get(i).getScene_number().equals(String.valueOf(sceneNumber))){
                                        // A status update stops at the first matching scene, while
                                        // the alert codes below do not break, so every scene with
                                        // that number gets the new alert.
                                        if(sceneStatus.equals("00")||sceneStatus.equals("01")){
                                            cloudScenes.get(i).setScene_status(sceneStatus);
                                            break;
                                        }
                                        switch (sceneStatus){
                                            case "10" : cloudScenes.get(i).setMsg_alter("0");break;
                                            case "11" : cloudScenes.get(i).setMsg_alter("1");break;
                                            case "12" : cloudScenes.get(i).setMsg_alter("2");break;
                                            case "13" : cloudScenes.get(i).setMsg_alter("3");break;
                                        }

                                    }
                                }
                            }
                        }
                        // Regrouped and shown only once a cloud adapter exists, that is, after the
                        // first scene query has finished.
                        if(cloudAdapter!=null){
                            CloudSceneSyncer grouper = new CloudSceneSyncer() {
                                @Override
                                public void onSyncFinished() {
                                }
                            };
                            cloudGroups = grouper.groupScenesByGroup(cloudScenes);
                            cloudAdapter = new CloudSceneTreeAdapter(getContext(), cloudGroups);
                            sceneListView.setAdapter(cloudAdapter);
                        }
                        break;
                    case "update_scene_local_exute":

                        break;
                    case "update_scene_local_setting":

                        break;
                    case "just_fresh_scene":
                        refreshAdapters();
                        break;
                }
            }
        }
    }
}
