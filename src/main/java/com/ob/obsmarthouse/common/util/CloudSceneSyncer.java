/*
 * Reconciles an edited list of cloud scenes with the list the server last accepted, one index at a
 * time. addScene and removeScene edit scenes, where a null slot stands for an original scene to
 * delete. updateScenes then stamps a name and status on every edited scene and starts syncNext at
 * index 0. syncNext compares the pair at the current index and sends at most one request,
 * "setting_sc_info" or "execute_sc", whose parameters buildRequestParams builds from currentScene.
 * onRequestSucceeded copies the accepted change into originalScenes, advances index and resumes
 * the walk; past both lists, null slots are purged and onSyncFinished runs.
 */
package com.ob.obsmarthouse.common.util;

import android.text.TextUtils;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.http.ApiParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Subclasses supply onSyncFinished; all other behaviour lives here.
 */
public abstract class CloudSceneSyncer {

    /**
     * Values for mode; they are constant variables, so they can serve as switch case labels.
     */
    private final int updateMode = 0;
    private final int addMode = 2;
    private boolean fromObox;
    private String serialId;
    private String msgAlter;
    /**
     * Server-side state, updated in place after each successful request so later group computation
     * sees it; holds null placeholders for deletions until removeEmptySlots runs.
     */
    private ArrayList<CloudScene> originalScenes;
    /**
     * Edited list aligned by index with originalScenes: a null at i deletes originalScenes[i], and
     * entries past its end are new scenes.
     */
    private ArrayList<CloudScene> scenes;
    /**
     * Set by syncNext before a request and read by onRequestSucceeded to decide what to copy back;
     * the four flags below likewise name the fields that differed.
     */
    private int mode;
    private boolean groupChanged;
    private boolean nameChanged;
    private boolean conditionsChanged;
    private boolean actionsChanged;
    /**
     * Cursor shared by syncNext and onRequestSucceeded; it is only advanced after a request
     * succeeds or when nothing needs sending.
     */
    private int index;
    /**
     * The scene the pending request is about; buildRequestParams reads it.
     */
    private CloudScene currentScene;
    private ApiActivity activity;

    public CloudSceneSyncer(String msgAlter, boolean fromObox, String serialId,
                            ArrayList<CloudScene> originalScenes, ArrayList<CloudScene> scenes,
                            ApiActivity activity) {
        this.msgAlter = msgAlter;
        this.fromObox = fromObox;
        this.serialId = serialId;
        this.originalScenes = originalScenes;
        this.scenes = scenes;
        this.activity = activity;
    }

    /**
     * Leaves every list and the activity null, so every public method except groupScenesByGroup
     * dereferences a null field on such an instance.
     */
    public CloudSceneSyncer() {
    }

    /**
     * Example: originals [A,B], scenes [A',B']; removing A' gives [null,B'], so index 0 later
     * sends a delete. Removing a scene at or past originalScenes.size() just shrinks the list,
     * because it was never stored. An absent scene returns false and changes nothing.
     */
    public boolean removeScene(CloudScene scene) {
        int index = scenes.indexOf(scene);
        boolean removed = scenes.remove(scene);
        // a null slot marks an existing scene that has to be deleted
        if (removed && index < originalScenes.size()) {
            scenes.add(index, null);
        }
        return removed;
    }

    /**
     * Fills the first deletion slot if there is one, taking the scene number, OBOX scene number
     * and group of the original there, so syncNext treats it as an update of that original instead
     * of a delete plus an add. Without a free slot the scene is appended and later sent in add
     * mode.
     */
    public void addScene(CloudScene scene) {
        int index = scenes.indexOf(null);
        if (fromObox) {
            scene.setScene_type("01");
            scene.setObox_serial_id(serialId);
        }
        if (index != -1) {
            CloudScene temp = originalScenes.get(index);
            scene.setScene_number(temp.getScene_number());
            if (fromObox) {
                scene.setObox_scene_number(temp.getObox_scene_number());
            }
            scene.setScene_group(temp.getScene_group());
            scenes.remove(index);
            scenes.add(index, scene);
        } else {
            scenes.add(scene);
        }
    }

    /**
     * msgAlter is stamped on currentScene before the parameters are built; a thread name other
     * than the two handled here yields null.
     */
    public List<NameValuePair> buildRequestParams(String threadName) {
        currentScene.setMsg_alter(msgAlter);
        switch (threadName) {
            case "setting_sc_info": {
                return ApiParams.buildSettingSceneInfoParams(currentScene);
            }
            case "execute_sc": {
                return ApiParams.buildExecuteSceneParams(currentScene.getScene_number(), "03");
            }
        }
        return null;
    }

    /**
     * Dismisses the dialog and shows a toast but neither advances index nor calls syncNext, so the
     * walk stops at this index, onSyncFinished is not called, and originalScenes keeps only the
     * changes accepted before the failure.
     */
    public void onRequestFailed(String threadName, String errorMsg) {
        activity.dismissDialog();
        activity.showToast(activity.getString(R.string.operate_fail));
        switch (threadName) {
            case "setting_sc_info": {
                switch (mode) {
                    case updateMode: {
                        break;
                    }
                }
            }
        }
    }

    public void onRequestSucceeded(String threadName, String responseDate) {
        switch (threadName) {
            case "setting_sc_info": {
                switch (mode) {
                    case updateMode: {
                        // Only the status and the fields flagged as changed are copied onto the
                        // existing original object; its scene number stays as it was.
                        CloudScene originScene = originalScenes.get(index);
                        originScene.setScene_status(currentScene.getScene_status());
                        if (groupChanged) {
                            originScene.setScene_group(currentScene.getScene_group());
                        }
                        if (nameChanged) {
                            originScene.setScene_name(currentScene.getScene_name());
                        }
                        if (conditionsChanged) {
                            originScene.setConditions(currentScene.getConditions());
                        }
                        if (actionsChanged) {
                            originScene.setActions(currentScene.getActions());
                        }
                        break;
                    }
                    case addMode: {
                        // The server assigns the numbers, so they are read from the response; the
                        // edited object itself gets them, because syncNext sent that object.
                        currentScene.setScene_number(JsonUtils.getJsonString(responseDate, "scene_number"));
                        if (fromObox) {
                            currentScene.setObox_scene_number(JsonUtils.getJsonString(responseDate, "obox_scene_number"));
                        }
                        // Inserting at index keeps originalScenes aligned position for position
                        // with scenes.
                        originalScenes.add(index, currentScene);
                        break;
                    }
                }
                break;
            }
            case "execute_sc": {
                // A deletion leaves a null placeholder instead of shrinking the list, so the
                // following indices still match scenes.
                originalScenes.remove(index);
                originalScenes.add(index, null);
                break;
            }
        }
        // Reached for both thread names, moving past the scene whose request just succeeded.
        index++;
        syncNext();
    }

    /**
     * The name must be non-empty and pass InputValidator.isValid(name, 0, 32); otherwise a toast
     * is shown and nothing is sent. Each non-null edited scene then gets the same name and status
     * "01" when enabled or "00" when not, so any original that differs in either is later updated.
     */
    public void updateScenes(String name, boolean isEnable) {
        if (TextUtils.isEmpty(name)) {
            activity.showToast(activity.getString(R.string.scene_id_null));
            return;
        }
        if (!InputValidator.isValid(name, 0, 32)) {
            activity.showToast(activity.getString(R.string.string_not_legit));
            return;
        }
        for (CloudScene scene : scenes) {
            if (scene != null) {
                scene.setScene_status(isEnable ? "01" : "00");
                scene.setScene_name(name);
            }
        }
        activity.showDialog(activity.getString(R.string.tips_title),
                activity.getString(R.string.seting_scene_info),
                false);
        index = 0;
        syncNext();
    }

    // Compares the scene at the current index with its original and sends at most one request;
    // the next step runs once that request has succeeded.
    private void syncNext() {
        // Both lengths count: a longer scenes list holds additions, while originals past the end
        // of a shorter scenes list are read with resultScene null and so are deleted.
        if (index >= Math.max(originalScenes.size(), scenes.size())) {
            removeEmptySlots();
            activity.dismissDialog();
            onSyncFinished();
            return;
        }
        boolean flag = false;
        // Reset per index because onRequestSucceeded reads these flags for the scene just sent.
        groupChanged = false;
        nameChanged = false;
        actionsChanged = false;
        conditionsChanged = false;
        CloudScene originScene = index < originalScenes.size() ? originalScenes.get(index) : null;
        CloudScene resultScene = index < scenes.size() ? scenes.get(index) : null;
        // a scene's group is the number of the nearest preceding scene, "00" for the first one
        String curGroup = "00";
        // Walks back through originalScenes, skipping deletion placeholders; since earlier indices
        // are already synced, newly added scenes count. Example without OBOX: originals [S(number
        // "7"), null] at index 2 skip the null and use "7". With OBOX, the decimal OBOX scene
        // number is cast to a byte, so only its low 8 bits are kept, and then formatted by
        // HexUtils.byteToHex.
        if (index != 0) {
            for (int i = index - 1; i >= 0; i--) {
                CloudScene temp = originalScenes.get(i);
                if (temp != null) {
                    curGroup = fromObox
                            ? HexUtils.byteToHex((byte) Integer.parseInt(temp.getObox_scene_number()))
                            : temp.getScene_number();
                    break;
                }
            }
        }
        if (resultScene != null && originScene != null) {
            // A fresh object carries the number, group and status, plus only the fields found to
            // differ; unchanged name, conditions and actions stay unset on it.
            currentScene = new CloudScene();
            currentScene.setScene_number(originScene.getScene_number());
            currentScene.setScene_group(curGroup);
            if (fromObox) {
                currentScene.setScene_type("01");
                currentScene.setObox_serial_id(serialId);
            }
            // The computed group is compared with the edited scene's stored group, so moving a
            // scene in the list triggers an update even when nothing else differs.
            if (!curGroup.equals(resultScene.getScene_group())) {
                flag = true;
                groupChanged = true;
            }
            currentScene.setScene_status(resultScene.getScene_status());
            // A status change sets no field flag of its own because onRequestSucceeded copies the
            // status in every update.
            if (!TextUtils.equals(originScene.getScene_status(), resultScene.getScene_status())) {
                flag = true;
            }
            if (!originScene.getScene_name().equals(resultScene.getScene_name())) {
                flag = true;
                nameChanged = true;
                currentScene.setScene_name(resultScene.getScene_name());
            }
            if (!resultScene.getConditions().equals(originScene.getConditions())) {
                flag = true;
                conditionsChanged = true;
                currentScene.setConditions(resultScene.getConditions());
            }
            if (!resultScene.getActions().equals(originScene.getActions())) {
                flag = true;
                actionsChanged = true;
                currentScene.setActions(resultScene.getActions());
            }

            // With no difference, no request is sent and the check at the end moves to the next
            // index.
            if (flag) {
                mode = updateMode;
                RequestSender.send(activity, "setting_sc_info");
            }

        } else if (resultScene == null && originScene != null) {
            // The original itself is used, so its scene number identifies the scene in the
            // "execute_sc" parameters.
            currentScene = originScene;
            flag = true;
            RequestSender.send(activity, "execute_sc");
        } else if (resultScene != null) {
            flag = true;
            mode = addMode;
            // The edited object is sent with the computed group and later inserted into
            // originalScenes.
            currentScene = resultScene;
            currentScene.setScene_group(curGroup);
            RequestSender.send(activity, "setting_sc_info");
        }

        // A run of unchanged scenes recurses once per index until the next request is sent or the
        // walk finishes.
        if (!flag) {
            index++;
            syncNext();
        }
    }

    /**
     * The i-- revisits the position that a removal shifted the next element into, so consecutive
     * nulls are all removed.
     */
    private void removeEmptySlots() {
        if (!originalScenes.contains(null)) {
            return;
        }
        for (int i = 0; i < originalScenes.size(); i++) {
            if (originalScenes.get(i) == null) {
                originalScenes.remove(i);
                i--;
            }
        }
    }

    // Builds chains starting at each ungrouped scene, following the scenes whose group
    // points at the previous scene of the chain; matched scenes are taken out of rawScenes.
    public ArrayList<ArrayList<CloudScene>> groupScenesByGroup(List<CloudScene> rawScenes) {
        ArrayList<ArrayList<CloudScene>> groupedScenes = new ArrayList<>();
        ArrayList<CloudScene> groups = new ArrayList<>();
        for (int i = 0; i < rawScenes.size(); i++) {
            CloudScene scene = rawScenes.get(i);
            // Chain heads are scenes whose group is "00", "" or "0"; heads stay in rawScenes.
            if (scene.getScene_group().equals("00")
                    || scene.getScene_group().equals("")
                    || scene.getScene_group().equals("0")) {
                groups.add(scene);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            CloudScene scene = groups.get(i);
            boolean isScCloud = false;
            String value;
            String oboxSerialId = null;
            // Cloud scenes (type "00") link by decimal scene number. Other scenes link by OBOX
            // scene number compared with a group parsed as hex, and must also share the head's
            // OBOX serial id. Example: OBOX scene number "10" matches group "0a", since hex 0a is
            // 10.
            if (scene.getScene_type().equals("00")) {
                isScCloud = true;
                value = scene.getScene_number();
            } else {
                isScCloud = false;
                value = scene.getObox_scene_number();
                oboxSerialId = scene.getObox_serial_id();
            }
            boolean match;
            ArrayList<CloudScene> scenes = new ArrayList<>();
            scenes.add(scene);
            for (int j = 0; j < rawScenes.size(); j++) {
                CloudScene tempScene = rawScenes.get(j);
                match = false;
                // Scenes with an empty group are skipped here, since parsing an empty group would
                // throw.
                if (TextUtils.isEmpty(tempScene.getScene_group())) {
                    continue;
                }
                if (isScCloud) {
                    if (tempScene.getScene_type().equals("00")
                            && Integer.parseInt(value) == Integer.parseInt(tempScene.getScene_group())) {
                        match = true;
                    }
                } else {
                    if (!tempScene.getScene_type().equals("00")
                            && Integer.parseInt(value) == Integer.parseInt(tempScene.getScene_group(), 16)) {
                        match = true;
                    }
                }
                if (match) {
                    if (isScCloud && tempScene.getScene_type().equals("00")) {
                        value = tempScene.getScene_number();
                        scenes.add(tempScene);
                        rawScenes.remove(tempScene);
                        // Setting j to -1 restarts the scan after each link, because the removal
                        // shifts rawScenes and the next link may sit earlier. Example: head number
                        // "3", B (group "3", number "5") and C (group "5") give [head, B, C]; the
                        // chain ends when a full pass finds nothing pointing at value.
                        j = -1;
                    } else if (!isScCloud
                            && !tempScene.getScene_type().equals("00")
                            && oboxSerialId.equals(tempScene.getObox_serial_id())) {
                        value = tempScene.getObox_scene_number();
                        scenes.add(tempScene);
                        rawScenes.remove(tempScene);
                        j = -1;
                    }
                }
            }
            groupedScenes.add(scenes);
        }
        return groupedScenes;
    }

    /**
     * Runs once the walk has covered every index, after placeholders are removed and the dialog is
     * dismissed; it is not reached after a failed request.
     */
    public abstract void onSyncFinished();
}
