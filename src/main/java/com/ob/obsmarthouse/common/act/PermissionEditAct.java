/*
 * Edits one user's access: the password, and the devices, groups, oboxes, rooms and scenes bound
 * to that user. Startup chains three queries through onResult: scenes fill sceneList, then
 * locations fill positionList, then the user's bound keys fill the key lists. After that,
 * refreshLists matches those keys against HomeCache and the two static lists and shows the matches
 * in three list views. Each request is sent by tag through RequestSender, buildParams supplies
 * parameters for the same tag, and onResult handles the reply by tag. An item click sends
 * bind_device for one key, and both its reply and a return from any add screen re-run the user-key
 * query, so the lists are rebuilt.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ItemClickHelper;
import com.ob.obsmarthouse.common.adapter2.PositionListAdapter;
import com.ob.obsmarthouse.common.adapter2.PositionNodeListAdapter;
import com.ob.obsmarthouse.common.adapter2.SceneListAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.UserManager;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiActivity's tag-keyed hooks (onStart, onResult, onFinish, buildParams). Every tag
 * sent from here (modify_user, bind_device, query_scenes, query_location, query_user_device)
 * appears in both the buildParams and onResult switches.
 */
public class PermissionEditAct extends ApiActivity{

    private TextView pwdLabel;
    private EditText userEdit,pwdEdit;
    private TextView permissionText;
    private Button saveButton;
    private TopTitle topTitle;
    private RelativeLayout addRoomLayout,addDeviceLayout,addSceneLayout;
    private ListView deviceListView,sceneListView,roomListView;
    private String userName;
    //The password of User
    private String password;
    /**
     * Read from the intent and forwarded unchanged to the add screens and in modify_user requests;
     * adminName also goes out with bind_device.
     */
    private String adminName;
    private String rootName;
    //Distributing password window
    private InputDialog passwordDialog;
    //Set the authority weight
    private String permissionWeight = "";
    private Spinner adminSpinner;
    //Administrator List
        private List<UserManager> userList = new ArrayList<>();
    private ImageView adminNextIcon;
    /**
     * Set to "00" by the save button and to "02" by the password dialog just before modify_user is
     * sent; the modify_user reply reads it to pick the toast and to decide whether to close.
     */
    private String operationType;
    private PositionListAdapter locationAdapter;
    private SceneListAdapter sceneAdapter;
    private PositionNodeListAdapter deviceAdapter;
    /**
     * Set to "04" only while building the query_user parameters.
     */
    private String userQueryType = "";
    /**
     * Raw keys bound to the user, cleared and refilled on each query_user_device reply;
     * rebuildSelections turns them into the objects held in the node lists below.
     */
    private List<String> deviceSerialIds = new ArrayList<>();
    private List<String> groupSerialIds = new ArrayList<>();
    private List<String> oboxSerialIds = new ArrayList<>();
    private List<String> sceneKeys = new ArrayList<>();
    private List<String> roomKeys = new ArrayList<>();
    /**
     * Static, so these two catalogues are shared by every instance of this activity and outlive
     * it; each query reply clears them before refilling.
     */
    private static List<Position> positionList = new ArrayList<>();
    private static List<CloudScene> sceneList = new ArrayList<>();
    /**
     * What the three list views display. rebuildSelections clears and refills these same list
     * objects instead of assigning new ones, so the adapters built from them in refreshLists keep
     * the same lists.
     */
    private List<Position> locationNodes = new ArrayList<>();
    private List<CloudScene> sceneNodes = new ArrayList<>();
    private List<PositionNode> selectedNodes = new ArrayList<>();
    /**
     * Candidates not yet bound to the user: cached oboxes, or cached devices plus groups. Rebuilt
     * just before the add-device screen opens.
     */
    private List<PositionNode> unassignedOboxes = new ArrayList<>();
    private List<PositionNode> unassignedDevices = new ArrayList<>();
    RelativeLayout assignLayout;
    /**
     * JSON array text holding the one key picked in an item click, read by buildParams for
     * bind_device; requestExtra is reset to empty alongside it on every click.
     */
    private String requestSerialIds = "";
    private String requestExtra= "";
    Bundle extras;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.edit_permission_act);

        extras  = getIntent().getExtras();
        if(extras!= null) {
            rootName = extras.getString("root_name");
            adminName = extras.getString("admin_name");
            userName = extras.getString("user_name");
            password = extras.getString("");
            permissionWeight = extras.getString("weight");
        }


        // The extras must be read before initViews, which writes userName and password into the
        // fields and reads permissionWeight. initViews must also run before queryScenes, because
        // the chain of replies ends in refreshLists, which uses the list views looked up there.
        initViews();
        queryScenes();


    }


    @Override
    public void onMessage(Message message) {

    }

    @Override
    public void onStart(String tag) {

        // Only the three query tags show a wait dialog; modify_user and bind_device start without
        // one.
        switch (tag) {
           case "modify_user":

                break;
            case "bind_device":

                break;
            case "query_user_device":
                showDialog(getString(R.string.wait), getString(R.string.query_finger), false);
                break;
           case "query_scenes":
               showDialog(getString(R.string.wait), getString(R.string.query_finger), false);
               break;

            case "query_location":
                showDialog(getString(R.string.wait), getString(R.string.query_finger), false);
                break;

            default:break;
        }

    }

    /**
     * Sends modify_user with the current password and operationType. Callers set operationType
     * first, because buildParams sends it and the reply handler branches on it.
     */
    public void getNodes(){
        RequestSender.send(PermissionEditAct.this, "modify_user");
    }

    /**
     * requestSerialIds and requestExtra must already hold the chosen key, since buildParams reads
     * them when building bind_device.
     */
    public void bindDevice(){
        RequestSender.send(PermissionEditAct.this, "bind_device");
    }



    /**
     * Second link of the startup chain, sent only from the query_scenes reply.
     */
    private void queryLocations(){

           RequestSender.send(PermissionEditAct.this, "query_location");

    }

    /**
     * Starts the startup chain; its reply triggers queryLocations.
     */
    private void queryScenes(){
        RequestSender.send(PermissionEditAct.this, "query_scenes");


    }

    /**
     * Last link of the chain. It is also re-sent after a bind_device reply and whenever an add
     * screen returns with request code 1002, so it is the one path that refreshes the three lists.
     */
    private void queryUserDevices(){
        RequestSender.send(PermissionEditAct.this, "query_user_device");
    }




    @Override
    public void onFinish(String tag) {
        super.onFinish(tag);

    }
    //Distributing password window
    public void  showPasswordDialog( Context context,String titleText, String tips,String contentHint) {

        // Captured once so that the confirm and dismiss callbacks toggle the same input method
        // manager.
        final InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        passwordDialog = new InputDialog(context, titleText, getResources().getString(R.string.psw_input), 8, 1) {
            @Override
            public void onConfirm(String value) {
                // Set before validation, so a rejected value still leaves operationType at "02"
                // and password at the rejected text until the next change.
                PermissionEditAct.this.operationType = "02";
                password = value ;
                if(password.equals("")){
                    showToast(getString(R.string.password_empty));
                    return;
                }else if(password.length()<8){
                    showToast(getString(R.string.psw_length));
                    return;
                }else{
                    boolean isLegit = InputValidator.isValid(password, 2, 16);
                    if(!isLegit){
                        showToast(getString(R.string.not_pwd_legit));
                        return;
                    }else{
                        getNodes();
                    }
                }
                // Reached only after a value passes every check; each early return skips this
                // keyboard toggle.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        };
        passwordDialog.setDismissCallback(new InputDialog.DismissCallback() {
            @Override
            public void onDismissed() {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
        passwordDialog.show();
    }

    /**
     * Returns false as soon as an entry with the same serial id is found, and true otherwise,
     * including for an empty list. Obox and Groups entries are skipped, so every remaining entry
     * is cast to DeviceConfig.
     */
    private boolean isDeviceUnlisted(DeviceConfig device, List<PositionNode> selectedDevices) {
        for (int i = 0; i < selectedDevices.size(); i++) {
            if (selectedDevices.get(i) instanceof Obox || selectedDevices.get(i) instanceof Groups)
                continue;
            if (((DeviceConfig) selectedDevices.get(i)).getSerialId().equals(device.getSerialId()))
                return false;
        }
        return true;
    }

    /**
     * Same scan for oboxes: DeviceConfig and Groups entries are skipped, and entries are matched
     * on obox serial id.
     */
    private boolean isOboxUnlisted(Obox obox, List<PositionNode> selectedDevices) {
        for (int i = 0; i < selectedDevices.size(); i++) {
            if (selectedDevices.get(i) instanceof DeviceConfig || selectedDevices.get(i) instanceof Groups)
                continue;
            if (((Obox) selectedDevices.get(i)).getObox_serial_id().equals(obox.getObox_serial_id()))
                return false;
        }
        return true;
    }

    /**
     * Same scan for groups, matched on group id after skipping DeviceConfig and Obox entries.
     */
    private boolean isGroupUnlisted(Groups group, List<PositionNode> selectedDevices) {
        for (int i = 0; i < selectedDevices.size(); i++) {
            if (selectedDevices.get(i) instanceof DeviceConfig || selectedDevices.get(i) instanceof Obox)
                continue;
            if (((Groups) selectedDevices.get(i)).getGroup_id().equals(group
                    .getGroup_id()))
                return false;
        }
        return true;
    }

    /**
     * Rebuilds unassignedOboxes from HomeCache, keeping each obox that no Obox in selectedNodes
     * matches. The result depends on selectedNodes having been rebuilt from the latest
     * query_user_device reply.
     */
    private void collectUnassignedOboxes() {
        if (unassignedOboxes.size() > 0)
            unassignedOboxes.clear();
        for (int i = 0; i < HomeCache.getOboxes().size(); i++) {
            Obox obox = HomeCache.getOboxes().get(i);
            if (isOboxUnlisted(obox, selectedNodes))
                unassignedOboxes.add(obox);

        }
    }
    /**
     * Fills unassignedDevices with unmatched cached devices first, then unmatched cached groups,
     * in cache order.
     */
    private void collectUnassignedDevices() {
        if (unassignedDevices.size() > 0)
            unassignedDevices.clear();

        for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
            DeviceConfig device = HomeCache.getDeviceConfigs().get(i);
            if (isDeviceUnlisted(device, selectedNodes))
                unassignedDevices.add(device);
        }
        for (int i=0;i<HomeCache.getGroupList().size();i++){
            Groups group = HomeCache.getGroupList().get(i);
            if(isGroupUnlisted(group, selectedNodes)){
                unassignedDevices.add(group);
            }
        }

    }

    private void initViews() {
        //Distributing password
        pwdLabel = findViewById(R.id.pwd_tv);
        //Distributing password
        pwdLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog(PermissionEditAct.this,getResources().getString(R.string.password_manage),"","");
            }
        });
        //User Name
        userEdit = findViewById(R.id.user_edt);
        //User password
        pwdEdit = findViewById(R.id.pwd_edt);
        userEdit.setEnabled(false);
        userEdit.setText(userName);
        pwdEdit.setText(password);
        // Not focusable, so a tap opens the password dialog instead of starting keyboard editing
        // in the field.
        pwdEdit.setFocusable(false);
        pwdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog(PermissionEditAct.this,getResources().getString(R.string.password_manage),"","");
            }
        });
        //User authority display
        permissionText = findViewById(R.id.permission_display);

        // Only "02" and "03" set a label; any other weight leaves the layout's text unchanged.
        if (permissionWeight.equals("02")) {
            permissionText.setText(getResources().getString(R.string.admin));
        } else if (permissionWeight.equals("03")) {
            permissionText.setText(getResources().getString(R.string.guest));
        }
        //Remove user
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new SaveClickListener());
        adminNextIcon = findViewById(R.id.admin_next);
        // Enlarges the tap area around the small arrow icon by 30 on each side.
        DialogLayoutHelper.expandTouchArea(adminNextIcon, 30, 30, 30, 30);
        topTitle = findViewById(R.id.top_title);
        //Modify Authority
        topTitle.setTitle(getString(R.string.permission_edit), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        addDeviceLayout = findViewById(R.id.add_device);
        addRoomLayout = findViewById(R.id.add_room);
        addSceneLayout = findViewById(R.id.add_scene);
        // The candidates sent depend on the weight. "02" passes unassigned oboxes, "03" passes
        // unassigned devices and groups, and any other weight adds no "add_node_position" extra.
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("admin_name", adminName);
                intent.putExtra("user_name", userName);
                intent.putExtra("weight", permissionWeight);
                if (permissionWeight.equals("02")) {
                    collectUnassignedOboxes();
                    // The cast holds because the field is an ArrayList, which is Serializable.
                    intent.putExtra("add_node_position", (Serializable) unassignedOboxes);

                } else if (permissionWeight.equals("03")) {
                    collectUnassignedDevices();
                    intent.putExtra("add_node_position", (Serializable) unassignedDevices);
                }
                intent.setClass(PermissionEditAct.this, PermissionAddDeviceAct.class);
                // All three add screens share request code 1002, so onActivityResult treats their
                // returns the same way.
                startActivityForResult(intent, 1002);
            }
        });
        addSceneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("admin_name", adminName);
                intent.putExtra("user_name", userName);
                intent.putExtra("weight", permissionWeight);
                    // Passes the scenes already bound to the user, as matched by the last
                    // rebuildSelections.
                    intent.putExtra("trans_scenes",(Serializable)sceneNodes);
                      intent.setClass(PermissionEditAct.this,PermissionAddSceneAct.class);
                startActivityForResult(intent, 1002);
            }
        });
        addRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("admin_name", adminName);
                intent.putExtra("user_name", userName);
                intent.putExtra("weight", permissionWeight);
                // Passes the rooms already bound to the user, as matched by the last
                // rebuildSelections.
                intent.putExtra("trans_location",(Serializable)locationNodes);
                intent.setClass(PermissionEditAct.this,PermissionAddRoomAct.class);
               startActivityForResult(intent,1002);
            }
        });
        deviceListView = findViewById(R.id.device_list);
        sceneListView = findViewById(R.id.scene_list);
        roomListView = findViewById(R.id.room_list);
        assignLayout = findViewById(R.id.assign_l);
        adminSpinner = findViewById(R.id.admin_spinner);

    }


    /**
     * Called at the end of every refreshLists, so all three adapters exist when it runs. Each
     * click builds a JSON array holding one key and sends bind_device for it.
     */
    private void setItemClickListeners(){
        //device action
        deviceAdapter.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                JSONArray serialJSONArray =new JSONArray();
                JSONObject serialObject = new JSONObject();
                try{
                    // A DeviceConfig entry with a device type sends its serial id, and an Obox
                    // entry sends its obox serial id. Example: an obox with serial id "A1" gives
                    // requestSerialIds ["A1"].
                    if(selectedNodes.get(position) instanceof DeviceConfig){
                        if(((DeviceConfig) selectedNodes.get(position)).getDevice_type()!=null) {
                            serialObject.put("serialId",((DeviceConfig) selectedNodes.get(position)).getSerialId());
                        }else{
                            if(((DeviceConfig) selectedNodes.get(position)).getDevice_type()==null){
                                serialObject.put("serialId","group_"+((Groups) selectedNodes.get(position)).getGroup_id());
                            }                        }
                    }else if(selectedNodes.get(position) instanceof Obox){
                        serialObject.put("serialId", ((Obox) selectedNodes.get(position)).getObox_serial_id());
                    }
                    // get throws JSONException when no branch stored "serialId"; the catch then
                    // leaves the array empty, and the request still goes out with "[]".
                    serialJSONArray.put(serialObject.get("serialId"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

                requestSerialIds=serialJSONArray.toString();
                requestExtra = "";
                bindDevice();
                // Setting the same adapter again only redraws the current rows. The changed
                // bindings appear after the bind_device reply triggers queryUserDevices and
                // refreshLists.
                deviceListView.setAdapter(deviceAdapter);
                deviceAdapter.notifyDataSetChanged();

            }
        });
        //Scene action
        sceneAdapter .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                JSONArray serialJSONArray =new JSONArray();
                JSONObject serialObject = new JSONObject();
                try{
                    // Scene keys carry a "scene_" prefix. Example: scene number 5 gives
                    // requestSerialIds ["scene_5"].
                    serialObject.put("serialId","scene_"+sceneNodes.get(position).getScene_number());
                    serialJSONArray.put(serialObject.get("serialId"));

                }catch (JSONException e){
                    e.printStackTrace();
                }

                requestSerialIds=serialJSONArray.toString();
                requestExtra = "";
                bindDevice();
                sceneListView.setAdapter(sceneAdapter);
                sceneAdapter.notifyDataSetChanged();
            }
        });
        //Area action
        locationAdapter.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                JSONArray serialJSONArray =new JSONArray();
                JSONObject serialObject = new JSONObject();
                try{
                    // Room keys carry a "room_" prefix. Example: location 3 gives ["room_3"].
                    serialObject.put("serialId", "room"+"_"+locationNodes.get(position).getLocation());
                    serialJSONArray.put(serialObject.get("serialId"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                requestSerialIds=serialJSONArray.toString();
                requestExtra = "";
                bindDevice();
                roomListView.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies the user names into an array in list order for the spinner. An empty userList never
     * reaches here, because the query_user branch stops on an empty array.
     */
    private void setupAdminSpinner(){
        String [] userNames = new String[userList.size()];
        for(int i=0;i<userList.size();i++){
            userNames[i] = userList.get(i).getUser_name();
           }
        ArrayAdapter<String> adapter=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, userNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adminSpinner.setAdapter(adapter);
    }
    private class SaveClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // "00" makes the modify_user reply show a delete-success toast and close the screen.
            PermissionEditAct.this.operationType = "00";
            getNodes();
        }
    }

    @Override
    public void onResult(String tag, String response) {
        switch (tag) {
            case "query_user":
                JSONArray userJsonArray;
                Gson userGson;
                userGson = new Gson();
                // An empty "admin" array leaves userList and the spinner untouched.
                userJsonArray = JsonUtils.getJsonArray(response, "admin");
                if(userJsonArray.length()==0){
                    break;
                }
                for(int i=0;i<userJsonArray.length();i++){
                    try{
                        String userManageJson = userJsonArray.getString(i);
                        // Each element is parsed by Gson on its own; an element that getString
                        // cannot read is logged and skipped.
                        UserManager userManager = userGson.fromJson(userManageJson,UserManager.class);
                        userList.add(userManager);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                setupAdminSpinner();
                break;
           case "query_scenes":
                // Cleared first because the list is static and still holds data from any earlier
                // load.
                if(sceneList.size()>0)
                    sceneList.clear();
                JSONArray scenesJson = JsonUtils.getJsonArray(response, "scenes");
                Gson sceneGson = new Gson();
                for(int i=0;i <scenesJson.length();i++){
                    try {
                        String result = scenesJson.getString(i);
                        CloudScene scene = sceneGson.fromJson(result, CloudScene.class);
                        sceneList.add(scene);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Chains to the next query only after sceneList is filled, so rebuildSelections
                // later matches against a loaded scene catalogue.
                queryLocations();
                break;
            case  "query_location":
                if(positionList.size()>0)
                    positionList.clear();
                JSONArray positions = JsonUtils.getJsonArray(response,"locations");
                Gson positionGson = new Gson();
                for(int i = 0;i<positions.length();i++){
                    try {
                        String result = positions.getString(i);
                        Position position = positionGson.fromJson(result, Position.class);
                        positionList.add(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent after positionList is filled, so the room matching in rebuildSelections
                // sees the full location catalogue.
                queryUserDevices();
                break;
           case "query_user_device":

               // All five key lists are cleared so that a repeated query replaces the earlier keys
               // instead of appending to them.
               if(roomKeys.size()>0)
                   roomKeys.clear();
               if(sceneKeys.size()>0)
                   sceneKeys.clear();
               if(deviceSerialIds.size()>0)
                   deviceSerialIds.clear();
               if(groupSerialIds.size()>0)
                   groupSerialIds.clear();
               if(oboxSerialIds.size()>0)
                   oboxSerialIds.clear();

               Gson deviceGson = new Gson();
               // Each key kind comes from its own array in the reply: devices, groups, scenes,
               // oboxes and locations.
               JSONArray deviceIds=JsonUtils.getJsonArray(response,"DeviceKeys");
               JSONArray groupIds = JsonUtils.getJsonArray(response, "GroupKeys");
               JSONArray sceneIds = JsonUtils.getJsonArray(response, "SceneKeys");
                JSONArray oboxIds = JsonUtils.getJsonArray(response,"OboxKeys");
                JSONArray locationIds=JsonUtils.getJsonArray(response, "LocationKeys");
                for(int i=0;i<deviceIds.length();i++){
                    try{
                        String result = deviceIds.getString(i);
                        deviceSerialIds.add(result);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                for(int i=0;i<groupIds.length();i++){
                    try {
                        String result = groupIds.getString(i);
                        groupSerialIds.add(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

               for(int i=0;i<sceneIds.length();i++){
                    try {
                        String result = sceneIds.getString(i);
                        sceneKeys.add(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for(int i=0;i<oboxIds.length();i++){
                    try {
                        String result = oboxIds.getString(i);
                        oboxSerialIds.add(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for(int i=0;i<locationIds.length();i++){
                    try{
                         String result = locationIds.getString(i);
                        roomKeys.add(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




                    // Rebuilds the displayed lists from the fresh keys; this runs on every
                    // query_user_device reply, including those after bind_device and after an add
                    // screen returns.
                    refreshLists();

                break;

            case "modify_user":
                // Any operationType other than "00" or "02" gives no toast and keeps the screen
                // open.
                if(operationType.equals("00")){
                    showToast(getString(R.string.delete_success));
                    finish();
                }else if(operationType.equals("02")){
                    showToast(getString(R.string.modify_psw_success));
                }
                break;
            case "bind_device":
                // Reloads the user's keys so the lists reflect the new binding.
                queryUserDevices();
                break;

            default:
                break;

        }

    }

    /**
     * The first call creates each adapter from its node list and attaches it. Later calls reuse
     * the existing adapter and only call notifyDataSetChanged, relying on rebuildSelections
     * refilling the same list objects.
     */
    private void refreshLists() {
        rebuildSelections();
        if (deviceAdapter == null) {
            deviceAdapter = new PositionNodeListAdapter(PermissionEditAct.this, selectedNodes);
            deviceListView.setAdapter(deviceAdapter);
        } else
            deviceAdapter.notifyDataSetChanged();

        if (locationAdapter == null) {
            locationAdapter = new PositionListAdapter(PermissionEditAct.this, locationNodes);
            roomListView.setAdapter(locationAdapter);
        } else
            locationAdapter.notifyDataSetChanged();

        if (sceneAdapter == null) {
            sceneAdapter = new SceneListAdapter(PermissionEditAct.this, sceneNodes);
            sceneListView.setAdapter(sceneAdapter);
        } else
            sceneAdapter.notifyDataSetChanged();
        setItemClickListeners();
    }

    /**
     * Matches keys against the catalogues with nested loops, so output follows catalogue order,
     * not key order. Keys with no cached match are dropped, and a key listed twice adds its node
     * twice. Example: deviceSerialIds ["B","A"] with cache order A, B gives selectedNodes A, B.
     */
    private void rebuildSelections() {
        if (sceneNodes.size() > 0)
            sceneNodes.clear();
        if (locationNodes.size() > 0)
            locationNodes.clear();
        if (selectedNodes.size() > 0)
            selectedNodes.clear();

        // Devices are added first, then groups, then oboxes, so this order fixes the row order in
        // the device list.
        for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
            for (int j = 0; j < deviceSerialIds.size(); j++) {
                if (deviceSerialIds.get(j).equals(HomeCache.getDeviceConfigs().get(i).getSerialId()))
                    selectedNodes.add(HomeCache.getDeviceConfigs().get(i));

            }
        }
        for (int i = 0; i < HomeCache.getGroupList().size(); i++) {
            for (int j = 0; j < groupSerialIds.size(); j++) {
                if (groupSerialIds.get(j).equals(HomeCache.getGroupList().get(i).getSerialId()))
                    selectedNodes.add(HomeCache.getGroupList().get(i));

            }
        }
        for (int i = 0; i < HomeCache.getOboxes().size(); i++) {
            for (int j = 0; j < oboxSerialIds.size(); j++) {
                if (oboxSerialIds.get(j).equals(HomeCache.getOboxes().get(i).getObox_serial_id()))
                    selectedNodes.add(HomeCache.getOboxes().get(i));
            }
        }
        // Rooms are matched against the static positionList loaded by the query_location reply.
        for (int i = 0; i < positionList.size(); i++) {
            for (int j = 0; j < roomKeys.size(); j++) {
                if (roomKeys.get(j).equals(positionList.get(i).getLocation())) {
                    locationNodes.add(positionList.get(i));
                }
            }
        }
        // Scenes are matched against the static sceneList loaded by the query_scenes reply.
        for (int i = 0; i < sceneList.size(); i++) {
            for (int j = 0; j < sceneKeys.size(); j++) {
                if (sceneKeys.get(j).equals(sceneList.get(i).getScene_number()))
                    sceneNodes.add(sceneList.get(i));
            }
        }



    }




    /**
     * Returns the request parameters for a tag, or null for any tag not listed.
     */
    @Override
    public List<NameValuePair> buildParams(String tag) {

         switch (tag) {

            case "modify_user":
                return ApiParams.buildModifyUserParams(rootName, adminName, permissionWeight,userName, password, operationType);
            case "query_user":
                userQueryType = "04";
                return  ApiParams.buildQueryUserParams(userQueryType);
            case "query_user_device":

                return ApiParams.buildQueryUserDeviceParams(userName);
            case  "query_location":
                return ApiParams.buildQueryLocationParams();
            case "query_scenes":
                // Builds the scene query with fixed arguments false, 0 and 0.
                return ApiParams.buildQuerySceneParams(false,0,0);
            case "bind_device":
                // Uses the key and extra prepared by the last item click together with the user,
                // admin and weight from the intent.
                return ApiParams.buildBindDeviceParams(requestExtra,requestSerialIds, userName,adminName,permissionWeight);
            default:

                break;
        }
        return null;
    }
    /**
     * Any result code for request 1002, including a cancelled screen, re-queries the user's keys.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002)
            queryUserDevices();
    }

    /**
     * The four role hooks from ApiActivity do nothing here.
     */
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
    public void onDestroy() {
        super.onDestroy();
    }
}
