/*
 * Lists scenes that are not in the caller's list and binds the chosen ones through a "bind_device"
 * request. On any role callback, loadData sends "query_scenes", reads user_name, admin_name,
 * weight and the "trans_scenes" list, and installs the confirm handler. The scene reply is parsed
 * into allScenes, and filterScenes copies into unselectedScenes only the scenes whose number is
 * absent from transScenes. The adapter shows that list. Confirm builds a JSON array of "scene_"
 * ids in scenesJson and sends the bind, whose reply returns result code 6 and closes the screen.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.SceneAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionAddSceneAct extends ApiActivity {

    private TopTitle titleBar;
    private ListView listView;
    private SceneAdapter adapter;

    /**
     * Holds every scene from the last query reply; it is cleared and refilled on each reply.
     */
    private List<CloudScene> allScenes = new ArrayList<>();
    /**
     * A scene whose number matches one of these is left out of the list.
     */
    private List<CloudScene> transScenes;

    /**
     * Stays "" until at least one scene is selected on confirm; the empty check on it decides
     * whether the bind is sent.
     */
    private String scenesJson = "";
    /**
     * Sent as the first bind parameter and reset to "" before each bind.
     */
    private String selectedJson = "";
    private String userName = "";
    private String adminName = "";
    private String weight = "";

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<CloudScene> unselectedScenes = new ArrayList<>();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_device);
        titleBar = (TopTitle) findViewById(R.id.add_device_top_title);

        titleBar.setTitle(getString(R.string.add_scene), getResources().getDrawable(R.drawable.back), getString(R.string.sure));
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                PermissionAddSceneAct.this.finish();
            }
        });

    }

    /**
     * All four role callbacks run the same load.
     */
    @Override
    protected void onRoleZero() {
        loadData();
    }

    @Override
    protected void onRoleOne() {
        loadData();
    }

    @Override
    protected void onRoleTwo() {
        loadData();
    }

    @Override
    protected void onRoleThree() {
        loadData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMessage(Message message) {

    }

    private void loadData() {

        // The query goes out before the extras are read. transScenes is read later by
        // filterScenes, when the reply is parsed.
        queryScenes();
        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){
            adminName= bundle.getString("admin_name");
            userName= bundle.getString("user_name");
            weight = bundle.getString("weight");
        }
        // Unchecked cast: the extra must hold a serializable List of CloudScene.
        transScenes = (List<CloudScene>) getIntent().getSerializableExtra("trans_scenes");

        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                if (adapter == null) return; // the scenes have not arrived yet
                // Unchecked cast of the adapter's selection to a list of CloudScene.
                List<CloudScene> selectedScenes = (List<CloudScene>) adapter.getSelected();
                JSONArray serialIdsArray = new JSONArray();
                // One scratch JSONObject is reused. Each put overwrites "serialId" and the get
                // reads it back, so each selected scene adds "scene_" plus its number, e.g. scene
                // number 4 gives "scene_4".
                JSONObject obj = new JSONObject();
                for(int i=0;i<selectedScenes.size();i++){
                    try {
                        obj.put("serialId", "scene_"+selectedScenes.get(i).getScene_number());
                        serialIdsArray.put(obj.get("serialId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Re-serialised after each element, so after the loop it holds the full array.
                    scenesJson = serialIdsArray.toString();
                }

                // With nothing selected on a first confirm, the toast shows and the screen closes
                // without a request.
                if (TextUtils.isEmpty(scenesJson)) {
                    showToast(getResources().getString(R.string.select_null));
                    finish();
                } else {
                    selectedJson = "";
                    getNodes();  // 发送绑定
                }
            }
        });

        listView = (ListView) findViewById(R.id.device_list_add);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    public void getNodes() {
        // Sends "bind_device". Its parameters carry selectedJson and scenesJson from the confirm
        // handler.
        RequestSender.send(this, "bind_device");
    }

    public void queryScenes(){
        RequestSender.send(this,"query_scenes");
    }

    @Override
    public void onStart(String key) {
        switch (key){
            // Both requests show the same waiting dialog.
            case "bind_device":
                showDialog(getString(R.string.wait), getString(R.string.add_new_devices), true);
                break;
            case "query_scenes":
                showDialog(getString(R.string.wait), getString(R.string.add_new_devices), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String key) {
        switch (key) {
            case "bind_device":
                // scenesJson goes in the second slot, the same slot the room screen uses for its
                // room ids.
                return ApiParams.buildBindDeviceParams(selectedJson, scenesJson, userName, adminName, weight);

            case "query_obox":
                return ApiParams.buildQueryObboxParams();

            case "query_scenes":
                return ApiParams.buildQuerySceneParams(false, 0, 0);

        }
        // Keys not listed above get null parameters.
        return null;
    }

    @Override
    public void onResult(String key, String value) {
        switch (key) {

            case "bind_device":
                // Hands result code 6 back to the caller before closing.
                setResult(6);
                finish();
                break;

                case "query_scenes":
                parseScenes(value);
                break;

        }


    }

    /**
     * Expects a JSON object whose "scenes" array holds elements that Gson maps onto CloudScene. On
     * a JSONException the error is printed and the adapter is left as it was, though allScenes may
     * already be empty or partly filled.
     */
    private void parseScenes(String value) {
        Gson gson = new Gson();
        if (allScenes == null) {
            allScenes = new ArrayList<>();
        }
        allScenes.clear();
        try {
            JSONObject scenes = new JSONObject(value);
            JSONArray scenesArray = scenes.getJSONArray("scenes");
            for (int i = 0; i < scenesArray.length(); i++) {
                CloudScene scene = gson.fromJson(scenesArray.getString(i), CloudScene.class);
                allScenes.add(scene);
            }
            // Runs before the adapter is built or notified, so only scenes absent from transScenes
            // are shown.
            filterScenes();
            // The first reply creates the adapter over unselectedScenes; later replies only notify
            // it.
            if (adapter == null) {
                adapter = new SceneAdapter(this, unselectedScenes);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 场景不在列表中时返回true
    private boolean isAbsentFrom(CloudScene scene, List<CloudScene> scenes) {
        // Linear scan comparing scene numbers with equals, called on the passed-in scene's value.
        // For example, scenes 1, 2 and 3 with 2 passed in leaves 1 and 3.
        boolean flag = false;
        int count = scenes.size();
        for (int i = 0; i < count; i++) {
            CloudScene single = scenes.get(i);
            if (single.getScene_number().equals(scene.getScene_number())) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    private void filterScenes() {
        // Cleared in place because the adapter shares this list.
        if (unselectedScenes.size() > 0) {
            unselectedScenes.clear();
        }
        int count = allScenes.size();
        for (int i = 0; i < count; i++) {
            CloudScene scene = allScenes.get(i);
            if (isAbsentFrom(scene, transScenes)) {
                unselectedScenes.add(scene);
            }
        }

    }


}
