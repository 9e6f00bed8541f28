/*
 * Reconciles an edited scene list, pendingScenes, with the stored list, scenes, one index at a
 * time, through command sequences sent by a CommandSender. addScene and removeScene edit
 * pendingScenes, where null slots mark deletions. updateScenes stamps an id and enable flag and
 * starts syncNext at index 0. syncNext picks add, remove or replace mode for the current index,
 * sendCommand sends the first command, and handleMessage continues through the scene, condition
 * and action steps as replies arrive. applyStep records each result in scenes and moves on;
 * onSyncFinished runs after the last index.
 */
package com.ob.obsmarthouse.common.util;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.localbean.ActionReply;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.LocalCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LinkLocalSceneSyncer {
    private final int addMode = 0;
    private final int removeMode = 1;
    private final int replaceMode = 2;
    /**
     * In replace mode, false while removedNodes are sent and true while addedNodes are sent; tells
     * handleMessage which list a case 3 reply continues.
     */
    private boolean secondPhase;
    /**
     * Target action bytes keyed by hex address, written in sendCommand just before computeNodeDiff
     * reads them. Keys from earlier scenes remain, but lookups only use addresses of the current
     * target, which were just written.
     */
    private Map<String, byte[]> addressBytes = new HashMap<>();
    /**
     * Rebuilt by computeNodeDiff; sent with isAddAction false, and addedNodes below with true.
     */
    private List<SceneAction> removedNodes = new ArrayList<>();
    private List<SceneAction> addedNodes = new ArrayList<>();
    /**
     * Stored state, updated by applyStep after each completed sequence; it holds null placeholders
     * for deletions until removeEmptySlots runs.
     */
    private ArrayList<ObScene> scenes;
    /**
     * Edited list aligned by index with scenes: a null deletes the stored scene there, and entries
     * past its end are additions.
     */
    private ArrayList<ObScene> pendingScenes;
    private ObScene currentScene;
    /**
     * The stored scene being replaced; only meaningful in replace mode.
     */
    private ObScene targetScene;
    private ApiActivity activity;
    private CommandSender commandHelper;
    private int mode;
    private int index;
    /**
     * Condition part being sent, counting 0 to 2; actionIndex and actionsFinished hold the result
     * of the last sendActions call.
     */
    private int conditionIndex;
    private int actionIndex;
    private boolean actionsFinished;
    private boolean idChanged;
    private boolean enableChanged;
    private boolean nodesChanged;
    private boolean conditionChanged;
    private boolean groupChanged;

    protected LinkLocalSceneSyncer(ArrayList<ObScene> scenes, ArrayList<ObScene> pendingScenes,
                                   ApiActivity activity, CommandSender commandHelper) {
        this.scenes = scenes;
        this.pendingScenes = pendingScenes;
        this.activity = activity;
        this.commandHelper = commandHelper;
    }

    protected LinkLocalSceneSyncer() {
    }

    /**
     * Reuses the first deletion slot, copying the rf address, serial number, group, number and
     * enable flag of the stored scene there, so the slot becomes a replace instead of a remove
     * plus an add.
     */
    public void addScene(ObScene scene) {
        int index = pendingScenes.indexOf(null);
        if (index != -1) {
            ObScene temp = scenes.get(index);
            scene.setRfAddr(temp.getRfAddr());
            scene.setSerisNum(temp.getSerisNum());
            scene.setSceneGroup(temp.getSceneGroup());
            scene.setNum(temp.getNum());
            scene.setEnable(temp.isEnable());
            pendingScenes.remove(index);
            pendingScenes.add(index, scene);
        } else {
            pendingScenes.add(scene);
        }
    }

    /**
     * Same slot rule as for adding: a removed stored scene leaves a null at its index, while a
     * scene past the end of scenes simply disappears.
     */
    public boolean removeScene(ObScene scene) {
        int index = pendingScenes.indexOf(scene);
        boolean removed = pendingScenes.remove(scene);
        // a null slot marks an existing scene that has to be deleted
        if (removed && index < scenes.size()) {
            pendingScenes.add(index, null);
        }
        return removed;
    }

    /**
     * The id must be non-empty and pass InputValidator.isValid(id, 0, 16). It is then stored on
     * every non-null edited scene as bytes in the platform default charset.
     */
    public void updateScenes(String id, boolean isEnable) {
        if (TextUtils.isEmpty(id)) {
            activity.showToast(activity.getString(R.string.scene_id_null));
            return;
        }
        if (!InputValidator.isValid(id, 0, 16)) {
            activity.showToast(activity.getString(R.string.string_not_legit));
            return;
        }
        for (ObScene scene : pendingScenes) {
            if (scene != null) {
                scene.setId(id.getBytes());
                scene.setEnable(isEnable);
            }
        }
        activity.showDialog(activity.getString(R.string.tips_title),
                activity.getString(R.string.seting_scene_info),
                false);
        index = 0;
        syncNext();
    }

    /**
     * Only what 30 advances the sync. Values 31 and 1000 to 1004 dismiss the dialog and show a
     * failure toast without advancing, so the walk stops at that index and onSyncFinished does not
     * run; other values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 30: {
                // The reply is applied to currentScene and scenes through MessageParser before the
                // step is dispatched.
                MessageParser.applySceneUpdate(true, currentScene, scenes, msg,
                        null, LocalCache.getInstance().getNodesOf(LocalCache.getInstance().getObox()));
                byte[] pending = MessageParser.getPayload(msg);
                // byte 8 tells which part of the scene the reply belongs to
                switch (pending[8]) {
                    // Scene-level reply: a removal is complete. Add and replace go on to the
                    // conditions, and an added scene first takes the rf address from
                    // commandHelper.
                    case 1: {
                        if (mode == removeMode) {
                            applyStep();
                        } else {
                            if (mode == addMode) {
                                currentScene.setRfAddr(commandHelper.getRfAddress());
                            }
                            MessageParser.sendSceneConditions(currentScene, conditionIndex, commandHelper);
                        }
                        break;
                    }
                    case 2: {
                        // Conditions go out in three parts. Replies for parts 0 and 1 send the
                        // next part; the reply that raises the index to 3 moves on to the actions.
                        conditionIndex++;
                        if (conditionIndex < 3) {
                            Log.d("LinkLocalSceneHelper", "onReceive: conditionIndex = " + conditionIndex);
                            MessageParser.sendSceneConditions(currentScene, conditionIndex, commandHelper);
                        } else {
                            if (mode == addMode) {
                                sendActions(currentScene.getObNodes(), false);
                                // When the action batch reports finished with actionIndex 0, no
                                // case 3 reply is waited for and the step completes here.
                                if (actionsFinished && actionIndex == 0) {
                                    applyStep();
                                }
                            } else {
                                sendActions(removedNodes, false);
                                if (actionsFinished && actionIndex == 0) {
                                    secondPhase = true;
                                    sendActions(addedNodes, true);
                                    if (actionsFinished && actionIndex == 0) {
                                        applyStep();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Action-batch reply: keep sending the current list until it reports finished.
                    // In replace mode the switch from removedNodes to addedNodes happens here,
                    // with actionIndex reset so the second list starts at its first entry.
                    case 3: {
                        if (mode == addMode) {
                            if (!actionsFinished) {
                                sendActions(currentScene.getObNodes(), false);
                            } else {
                                applyStep();
                            }
                        } else if (!secondPhase) {
                            if (!actionsFinished) {
                                sendActions(removedNodes, false);
                            } else {
                                secondPhase = true;
                                actionIndex = 0;
                                sendActions(addedNodes, true);

                                if (actionsFinished && actionIndex == 0) {
                                    applyStep();
                                }
                            }
                        } else {
                            if (!actionsFinished) {
                                sendActions(addedNodes, true);
                            } else {
                                applyStep();
                            }
                        }
                    }
                    break;
                }
            }
            break;
            case 31:
                activity.dismissDialog();
                activity.showToast(activity.getString(R.string.operate_fail));
                break;
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                activity.dismissDialog();
                activity.showToast(activity.getString(R.string.operate_fail));
                break;
        }
    }

    /**
     * Records the completed sequence in scenes so that later group computation sees it. An add
     * inserts, a remove leaves a null placeholder to keep indices aligned with pendingScenes, and
     * a replace swaps in the edited scene.
     */
    private void applyStep() {
        switch (mode) {
            case addMode:
                scenes.add(index, currentScene);
                break;
            case removeMode:
                scenes.remove(index);
                scenes.add(index, null);
                break;
            case replaceMode:
                scenes.remove(index);
                scenes.add(index, currentScene);
                break;
        }
        index++;
        syncNext();
    }

    // Compares the scene at the current index with its original and starts at most one
    // command sequence; the next step runs once the device has answered.
    private void syncNext() {
        // Both lengths count: stored scenes past the end of pendingScenes are read with scene null
        // and so are removed.
        if (index >= Math.max(scenes.size(), pendingScenes.size())) {
            removeEmptySlots();
            activity.dismissDialog();
            onSyncFinished();
            return;
        }
        boolean flag = false;
        idChanged = false;
        enableChanged = false;
        nodesChanged = false;
        conditionChanged = false;
        groupChanged = false;
        ObScene original = index < scenes.size() ? scenes.get(index) : null;
        ObScene scene = index < pendingScenes.size() ? pendingScenes.get(index) : null;
        // a scene's group is the serial number of the nearest preceding scene, 0 for the first one
        int curGroup = 0;

        // Walks back through scenes, skipping deletion placeholders; earlier indices are already
        // synced, so new additions count.
        if (index != 0) {
            for (int i = index - 1; i >= 0; i--) {
                ObScene temp = scenes.get(i);
                if (temp != null) {
                    curGroup = temp.getSerisNum();
                    break;
                }
            }
        }
        if (scene != null && original != null) {
            if (curGroup != scene.getSceneGroup()) {
                flag = true;
                groupChanged = true;
                // The computed group is written onto the edited scene so the scene command carries
                // it.
                scene.setSceneGroup(curGroup);
            }
            if (original.isEnable() != scene.isEnable()) {
                flag = true;
                enableChanged = true;
            }
            if (!Arrays.equals(original.getSceneId(), scene.getSceneId())) {
                flag = true;
                idChanged = true;
            }
            // The static SceneAction.COMPARESER is set to the edited scene's serial number
            // immediately before each list comparison.
            SceneAction.COMPARESER = scene.getSerisNum();
            if (!scene.getSceneCondition().equals(original.getSceneCondition())) {
                flag = true;
                conditionChanged = true;
            }
            SceneAction.COMPARESER = scene.getSerisNum();
            if (!scene.getObNodes().equals(original.getObNodes())) {
                flag = true;
                nodesChanged = true;
            }

            // The stored scene is kept as targetScene so sendCommand can diff the actions against
            // it.
            if (flag) {
                currentScene = scene;
                LocalCache.setCurrentScene(currentScene);
                targetScene = original;
                mode = replaceMode;
                sendCommand();
            }
        } else if (scene == null && original != null) {
            flag = true;
            // The stored scene itself is sent, so its serial number identifies what to remove.
            currentScene = original;
            LocalCache.setCurrentScene(currentScene);
            mode = removeMode;
            sendCommand();
        } else if (scene != null) {
            flag = true;
            mode = addMode;
            currentScene = scene;
            LocalCache.setCurrentScene(currentScene);
            currentScene.setSceneGroup(curGroup);
            sendCommand();
        }

        if (!flag) {
            index++;
            syncNext();
        }
    }

    /**
     * Resets the per-scene counters before the first command so that handleMessage starts every
     * sequence from part 0. In replace mode exactly one entry point is chosen: a scene command if
     * the id, group or enable flag changed, else conditions, else actions. The replies then carry
     * the sequence through the remaining steps. Remove sends enable 0 with no id; add sends enable
     * 1 with the id and group.
     */
    private void sendCommand() {
        conditionIndex = 0;
        actionIndex = 0;
        actionsFinished = false;
        secondPhase = false;
        activity.showDialog(activity.getString(R.string.wait),
                activity.getString(R.string.operateing),
                false);
        if (mode == replaceMode) {
            // Snapshots each target action's bytes for the current serial number; copyOfRange
            // stores a new array, so the snapshot shares no array with the action.
            for (int i = 0; i < targetScene.getObNodes().size(); i++) {
                SceneAction action = targetScene.getObNodes().get(i);
                String key = HexUtils.bytesToHex(action.getAddrs());
                int seriesNum = currentScene.getSerisNum();
                byte[] value = action.getActions(seriesNum);
                addressBytes.put(key, Arrays.copyOfRange(action.getActions(seriesNum), 0, value.length));
            }
            computeNodeDiff();

            if (idChanged || groupChanged || enableChanged) {
                commandHelper.sendSceneCommand(currentScene.isEnable() ? 1 : 0,
                        2,
                        currentScene.getSerisNum(),
                        currentScene.getSceneId(),
                        currentScene.getSceneGroup());
            } else if (conditionChanged) {
                MessageParser.sendSceneConditions(currentScene, conditionIndex, commandHelper);
            } else if (nodesChanged) {
                // Only actions differ: removedNodes go first, then addedNodes. If both report
                // finished immediately, the step completes without waiting for a reply.
                sendActions(removedNodes, false);
                if (actionsFinished && actionIndex == 0) {
                    secondPhase = true;
                    sendActions(addedNodes, true);
                    if (actionsFinished && actionIndex == 0) {
                        applyStep();
                    }
                }
            }
        } else if (mode == removeMode) {
            commandHelper.sendSceneCommand(0, 0, currentScene.getSerisNum(), null, 0);
        } else if (mode == addMode) {
            commandHelper.sendSceneCommand(1, 1, currentScene.getSerisNum(), currentScene.getSceneId(),
                    currentScene.getSceneGroup());
        }
    }

    /**
     * Sends the next batch of actins starting at actionIndex and stores the returned index and
     * finished flag, which handleMessage checks on the next reply.
     */
    private void sendActions(List<SceneAction> actins, boolean isAddAction) {
        ActionReply obActionsResult = MessageParser.buildActionReply(actins,
                actionIndex, isAddAction, commandHelper, false);
        actionIndex = obActionsResult.getIndex();
        actionsFinished = obActionsResult.isFinish();
    }

    /**
     * The i-- revisits the position that a removal shifted the next element into, so consecutive
     * nulls are all removed.
     */
    private void removeEmptySlots() {
        if (!scenes.contains(null)) {
            return;
        }
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i) == null) {
                scenes.remove(i);
                i--;
            }
        }
    }

    /**
     * Runs after the last index, once placeholders are removed and the dialog is dismissed; it is
     * not reached after a failure reply.
     */
    public abstract void onSyncFinished();

    // removedNodes: actions of the current scene that are new or whose data changed;
    // addedNodes: actions of the target scene whose address no longer appears in the current scene
    private void computeNodeDiff() {
        if (removedNodes.size() != 0) {
            removedNodes.clear();
        }
        List<SceneAction> currentActions = currentScene.getObNodes();
        for (int i = 0; i < currentActions.size(); i++) {
            SceneAction action = currentActions.get(i);
            boolean matched = false;
            if (targetScene != null) {
                for (int j = 0; j < targetScene.getObNodes().size(); j++) {
                    SceneAction target = targetScene.getObNodes().get(j);
                    if (Arrays.equals(action.getAddrs(), target.getAddrs())) {
                        matched = true;
                        String addrsKey = HexUtils.bytesToHex(target.getAddrs());
                        // Example: an address present in both scenes but with different bytes goes
                        // to removedNodes, as does an address only in the current scene; an
                        // address only in the target goes to addedNodes.
                        if (!Arrays.equals(action.getActions(currentScene.getSerisNum()),
                                addressBytes.get(addrsKey))) {
                            removedNodes.add(action);
                        }
                        break;
                    }
                }
            }
            if (!matched) {
                removedNodes.add(action);
            }
        }
        if (addedNodes.size() != 0) {
            addedNodes.clear();
        }
        if (targetScene != null) {
            for (int i = 0; i < targetScene.getObNodes().size(); i++) {
                SceneAction target = targetScene.getObNodes().get(i);
                boolean matched = false;
                for (int j = 0; j < currentActions.size(); j++) {
                    SceneAction action = currentActions.get(j);
                    if (Arrays.equals(target.getAddrs(), action.getAddrs())) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    addedNodes.add(target);
                }
            }
        }
    }

    // Builds chains starting at each ungrouped scene, following the scenes whose group
    // is the serial number of the previous scene on the same address.
    public ArrayList<ArrayList<ObScene>> groupScenesByGroup(List<ObScene> rawScenes) {
        ArrayList<ArrayList<ObScene>> groupedScenes = new ArrayList<>();
        ArrayList<ObScene> groups = new ArrayList<>();
        for (int i = 0; i < rawScenes.size(); i++) {
            ObScene scene = rawScenes.get(i);
            // Heads are scenes with group 0; they stay in rawScenes.
            if (scene.getSceneGroup() == 0) {
                groups.add(scene);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            ObScene scene = groups.get(i);
            int value = scene.getSerisNum();
            String rfAddr = scene.getRfAddr();
            ArrayList<ObScene> scenes = new ArrayList<>();
            scenes.add(scene);
            for (int j = 0; j < rawScenes.size(); j++) {
                ObScene tempScene = rawScenes.get(j);
                // Links must share the head's rf address. Example: head serial 1, B (group 1,
                // serial 4) and C (group 4) give [head, B, C]. Setting j to -1 restarts the scan
                // after each removal.
                if (value == tempScene.getSceneGroup() && rfAddr.equals(tempScene.getRfAddr())) {
                    value = tempScene.getSerisNum();
                    scenes.add(tempScene);
                    rawScenes.remove(tempScene);
                    j = -1;
                }
            }
            groupedScenes.add(scenes);
        }
        return groupedScenes;
    }
}
