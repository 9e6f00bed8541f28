/*
 * Edits one security scene in place, for both creating and modifying. initView reads the scene
 * from HomeCache and wires every control to change that object directly, while the "is_create"
 * extra decides whether the delete, timer and status controls appear. Saving and deleting go
 * through RequestSender with the tags "setting_security_scene" and "delete_security_scene".
 * onStart, buildParams and onResult match those tags to show a wait dialog, build parameters from
 * the scene, and finish with a result. Cancelling by the back arrow or the back key goes through
 * restoreAndCancel, which copies the "security_scene" extra back over the edited object when
 * modifying. Sensor and linked-scene editing happen in child screens that work on the same cached
 * scene.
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
import com.ob.obsmarthouse.common.adapter2.SensorAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SensorNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SecuritySceneBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

public class CreatOrModifySecuritySceneAct extends ApiActivity {

    private SecuritySceneBindingBase binding;
    /**
     * True when launched with the "is_create" extra. It hides the controls that need an existing
     * scene, and it skips restoring on cancel but enables reading the scene number back on save.
     */
    private boolean isCreate;
    /**
     * The scene from HomeCache that all controls edit directly; it is the object whose parameters
     * are sent on save or delete.
     */
    private SecurityScene scene;
    /**
     * Pre-edit values from the "security_scene" extra, read only when modifying; restoreAndCancel
     * copies them back into scene.
     */
    private SecurityScene backupScene;
    /**
     * Built on the scene's own sensor list, so removing from that list and calling
     * notifyDataSetChanged updates the rows.
     */
    private SensorAdapter sensorAdapter;
    @Override
    public void onMessage(Message msg) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = (SecuritySceneBindingBase) DataBindingUtil.setContentView(this, R.layout.creat_or_modify_security_act);
        // The scene must be placed in HomeCache before this screen starts; the hub does so for
        // both new and existing scenes.
        scene = HomeCache.getSecurityScene();
        sensorAdapter = new SensorAdapter(this,scene.getSensors(),HomeCache.getDeviceConfigs());
        binding.sensorList.setAdapter(sensorAdapter);
        binding.titleBar.setTitle(getString(R.string.security_scene), getResources().getDrawable(R.drawable.back),
                getString(R.string.save));
        // The back arrow discards edits the same way as the back key.
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                restoreAndCancel();
            }
        });
        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
             // Saving needs a non-empty name. The name is written into the scene only after this
             // check, so an empty field leaves the old name in place.
             String name =  binding.sceneNameEdit.getText().toString();
             if(name.length()==0){
                 showToast(getString(R.string.scene_id_null));
                 return;
             }
                scene.setSceneName(name);
                // The request parameters are built later in buildParams from scene, so setting the
                // name first puts it into the request.
                RequestSender.send(CreatOrModifySecuritySceneAct.this, "setting_security_scene");
            }
        });
        binding.pushAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position of each label is the alert code stored: choosing the third entry
                // stores "2", which getAlertText maps back to the same label.
                final String[] alertItems = {getString(R.string.no_alert),getString(R.string.app_alert),getString(R.string.sms_alert),getString(R.string.app_sms_alert)};
                 showListDialog(null, alertItems, new ItemChoiceListener() {
                     public void onItemSelected(int which) {
                         scene.setMsgAlter(""+which);
                         binding.pushAlertText.setText(alertItems[which]);
                     }
                 });
            }
        });
        binding.pushAlertText.setText(getAlertText(scene));
        binding.sceneSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // SetSceneNodesAct edits the linked-scene list of the same cached scene, so no
                // result is read back here.
                i.setClass(CreatOrModifySecuritySceneAct.this, SetSceneNodesAct.class);
                startActivity(i);
            }
        });
        binding.sensorAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(CreatOrModifySecuritySceneAct.this, AddSensorAct.class);
                // Request code 100 is checked in onActivityResult to refresh the sensor rows after
                // a sensor was added.
                startActivityForResult(i,100);
            }
        });
        binding.sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Tapping a row opens the status choices for that sensor; long-pressing offers
                // removal instead.
                SensorNode sensorNode = (SensorNode)sensorAdapter.getItem(position);
                showSensorStatusDialog(sensorNode);
            }
        });
        binding.clearNameImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.sceneNameEdit.setText("");
            }
        });
        binding.sensorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                final  SensorNode node = (SensorNode)sensorAdapter.getItem(position);
                showListDialog(null, new String[]{getString(R.string.delete)}, new ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if(which==0){
                            // Removes the node from the scene's own sensor list, so the change is
                            // part of the next save and is undone by restoreAndCancel.
                            scene.getSensors().remove(node);
                            sensorAdapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        });
        // Defaults to false, so a launch without the extra is treated as modifying and reads the
        // "security_scene" extra.
        isCreate = getIntent().getBooleanExtra("is_create", false);
        if (isCreate) {
            binding.deleteSceneBtn.setVisibility(View.GONE);
            binding.timerTaskLayout.setVisibility(View.GONE);
            binding.statusLayout.setVisibility(View.GONE);
        } else {
            backupScene = (SecurityScene) getIntent().getSerializableExtra("security_scene");
            refreshEnableState(scene);
            binding.changeStatusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between "01", treated as enabled here and in refreshEnableState, and
                    // "00"; the change stays local until saved.
                    boolean able = scene.getStatus().equals("01");
                    scene.setStatus(able?"00":"01");
                    refreshEnableState(scene);
                }
            });
            binding.timerTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CreatOrModifySecuritySceneAct.this, SetTimerAct.class);
                    startActivity(i);
                }
            });
            binding.deleteSceneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request uses parameters built from scene; on success onResult
                    // returns "is_delete" to the caller.
                    RequestSender.send(CreatOrModifySecuritySceneAct.this, "delete_security_scene");
                }
            });
            // Only an existing scene fills the name field; a new scene starts empty and must be
            // named before saving.
            binding.sceneNameEdit.setText(scene.getSceneName());
        }
    }

    /**
     * Maps the stored alert codes "0" to "3" back to the labels offered in the alert dialog; any
     * other code leaves alertText null, and that null is what gets shown.
     */
    private String getAlertText(SecurityScene scene) {
        String alertText = null;
        switch (scene.getMsgAlter()){
            case "0":
                alertText=getString(R.string.no_alert);
                break;
            case "1":
                alertText = getString(R.string.app_alert);
                break;
            case "2":
                alertText=getString(R.string.sms_alert);
                break;
            case "3":
                alertText = getString(R.string.app_sms_alert);
                break;
        }
        return alertText;
    }

    private void showSensorStatusDialog(final SensorNode sensorNode) {
          // Both codes are parsed as hexadecimal, so a pType of "0B" gives 11 and a type of "0C"
          // gives 12; a non-hex string throws NumberFormatException.
          int pType = Integer.parseInt(sensorNode.getpType(),16);
        int type  = Integer.parseInt(sensorNode.getType(),16);
        // Only the listed type codes under pType 11 get two choices. Any other sensor keeps this
        // empty array, so its dialog offers nothing to pick.
        String[] status = new String[]{};
        if(pType==11){
            switch (type){
                case 2://水浸
                    status = new String[]{getString(R.string.flood_lev_0),getString(R.string.flood_lev_1)};
                     break;
                case 3://雷达
                    status = new String[]{getString(R.string.radar_lev_0),getString(R.string.radar_lev_1)};
                    break;
                case 6:
                    status = new String[]{getString(R.string.radar_lev_0),getString(R.string.radar_lev_1)};
                    break;
                case 12://烟感
                    status = new String[]{getString(R.string.smoke_lev_0),getString(R.string.smoke_lev_1)};
                    break;
                case 9:
                    status = new String[]{getString(R.string.radar_lev_0),getString(R.string.radar_lev_1)};
                    break;
                case 18:
                    status = new String[]{getString(R.string.radar_lev_0),getString(R.string.radar_lev_1)};
                    break;
                case 21:
                    status = new String[]{getString(R.string.closed_linked),getString(R.string.open_linked)};
                    break;
            }
        }
        showListDialog(null, status, new ItemChoiceListener() {
            @Override
            public void onItemSelected(int which) {
                // The chosen index becomes the last digit of the status, so the second entry gives
                // "4a01". The node is changed in place, so the new status goes out with the next
                // save.
                String mStatus = "4a0" + which;
                sensorNode.setStatus(mStatus);
                sensorAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshEnableState(SecurityScene scene) {
        // Anything other than "01", including "00", shows the disabled look and offers enabling.
        boolean able =scene.getStatus().equals("01");
        binding.statusLayout.setBackgroundColor(getResources().getColor(able?R.color.blue:R.color.gray_dark));
        binding.statusImg.setImageDrawable(getResources().getDrawable(able?R.drawable.security_scene_enable_bg:R.drawable.security_scene_disable_bg));
        binding.changeStatusBtn.setText(getString(able?R.string.to_security_disable:R.string.to_security_enable));
    }

    // Undoes local edits by copying the backup back into the cached scene, then leaves
    private void restoreAndCancel() {
        // A new scene has no backup, so cancel simply leaves; the hub acts on a create result only
        // when it is RESULT_OK.
        if (!isCreate) {
            // Fields are copied one by one into the existing object rather than replacing it,
            // because the hub placed its own list item in HomeCache and that row must revert too.
            scene.setScene_number(backupScene.getScene_number());
            scene.setStatus(backupScene.getStatus());
            scene.setMsgAlter(backupScene.getMsgAlter());
            scene.setSceneName(backupScene.getSceneName());
            scene.setScenes(backupScene.getScenes());
            scene.setSensors(backupScene.getSensors());
        }
        // RESULT_CANCELED makes the hub skip both adding and removing.
        setResult(RESULT_CANCELED);
        finish();
    }
    @Override
    public void onStart(String tag) {
        // Both tags show the same blocking wait dialog while the request runs.
        switch (tag){
            case "setting_security_scene":
                showDialog(getString(R.string.wait),getString(R.string.seting_scene_info), false);
                break;
            case "delete_security_scene":
                showDialog(getString(R.string.wait),getString(R.string.seting_scene_info), false);
                break;

        }
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        // An unrecognised tag yields null parameters.
        List<NameValuePair> params = null;
        switch (tag){
            case "setting_security_scene":
                params = ApiParams.buildSecuritySceneParams(scene);
                break;
            case "delete_security_scene":
                params = ApiParams.buildDeleteSecuritySceneParams(scene);
                break;
        }
        return params;
    }

    @Override
    public void onResult(String tag, String SuccessResponseString) {
        switch (tag){
            case "setting_security_scene":
                SecurityScene scenetemp=null;
                // Only a new scene needs the reply. The scene number in the reply's
                // "securityScene" object is copied into scene, which the hub then adds to its
                // list.
                if (isCreate) {
                    String securityScene = JsonUtils.getJsonString(SuccessResponseString,
                            "securityScene");
                    Gson gson = new Gson();
                    scenetemp = gson.fromJson(securityScene, SecurityScene.class);
                    scene.setScene_number(scenetemp.getScene_number());
                }
                // RESULT_OK without extras tells the hub to add the scene (create) or just redraw
                // (modify).
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case "delete_security_scene":
                Intent intent = new Intent();
                // The "is_delete" extra makes the hub remove the cached scene from its list.
                intent.putExtra("is_delete", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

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
    public void onBackPressed() {
        restoreAndCancel();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from AddSensorAct redraws the rows from scene's sensor list.
        if(requestCode==100&&resultCode==RESULT_OK){
            sensorAdapter.notifyDataSetChanged();
        }
    }
}
