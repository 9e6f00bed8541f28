/*
 * Keeps the local-side home data in memory, partly in static fields (scene condition, scene and
 * action lists, current scene) and partly in a lazily created singleton reached through
 * getInstance. The singleton keeps nodes, groups and scenes in maps keyed by obox serial, a list
 * of known oboxes with one current obox, and a CommandSender per serial. Filter methods either
 * read one obox's list from those maps or flatten all of them, and the update methods add to or
 * remove from the list already stored for a serial. Messages posted to its Handler are forwarded
 * to every registered MessageCallback.
 */
package com.ob.obsmarthouse.common.data;

import android.os.Handler;
import android.os.Message;

import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.callback.MessageCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * memory cache
 */
public class LocalCache {


    public static void setSceneCondition(SceneCondition condition) {
        sceneCondition = condition;
    }

    public static SceneCondition getSceneCondition() {
        return sceneCondition;
    }

    private static SceneCondition sceneCondition;

    public static void setScenes(ArrayList<ObScene> scenes) {
        LocalCache.scenes = scenes;
    }

    public static ArrayList<ObScene> getScenes() {
        return scenes;
    }

    private static ArrayList<ObScene> scenes;
    public static void setSceneActions(List<SceneAction> sceneActions) {
        LocalCache.sceneActions = sceneActions;
    }

    public static List<SceneAction> getSceneActions() {
        return sceneActions;
    }

    private static List<SceneAction> sceneActions;
    private ObNode node;
    private ObGroup group;
    public Obox getObox() {
        return obox;
    }

    private Obox obox;
    private List<ObNode> nodes;
    private SceneAction sceneAction;

    private static LocalCache instance;

    /**
     * The null check and creation run under the class lock so concurrent first calls build a
     * single instance; the field is returned after the lock is released.
     */
    public static LocalCache getInstance() {
        synchronized (LocalCache.class) {
            if (instance == null) {
                instance = new LocalCache();
            }
        }
        return instance;
    }

    public SceneAction getSceneAction() {
        return sceneAction;
    }

    /**
     * Maps a serial to its CommandSender; getDeviceStates hands out this live map.
     */
    private Map<String, CommandSender> deviceStates = new HashMap<>();
    private List<MessageCallback> listeners = new ArrayList<>();

    /**
     * Per-obox maps keyed by obox serial id; updateNode and updateGroup expect a list to already
     * exist for the serial they are given.
     */
    private Map<String, List<ObNode>> nodesByObox = new HashMap<>();
    private Map<String, List<ObGroup>> groupsByObox = new HashMap<>();
    private Map<String, List<ObScene>> scenesByObox = new HashMap<>();

    public Map<String, List<ObNode>> getNodesByObox() {
        return nodesByObox;
    }

    public Map<String, List<ObGroup>> getGroupsByObox() {
        return groupsByObox;
    }

    public Map<String, List<ObScene>> getScenesByObox() {
        return scenesByObox;
    }

    private static ObScene currentScene;

    public static void setCurrentScene(ObScene currentScene) {
        LocalCache.currentScene = currentScene;
    }

    public static ObScene getCurrentScene() {
        return currentScene;
    }

    /**
     * Scratch fields overwritten by getFilteredNodes and getScenesFiltered on each call.
     */
    private List<ObNode> nodeList = new ArrayList<>();
    private List<ObGroup> groupList = new ArrayList<>();
    private List<ObScene> sceneList = new ArrayList<>();


    /**
     * With isSelected the nodes come from currentObox's entry, or an empty list when it has none,
     * and currentObox must be non-null; otherwise every obox's nodes are concatenated into a new
     * list. A parentType or type of 0 matches any value, so (0, 5) returns all nodes of type 5 and
     * (0, 0) returns them all.
     */
    public List<ObNode> getFilteredNodes(int parentType, int type, boolean isSelected, Obox currentObox) {
        List<ObNode> list = new ArrayList<>();
        if (isSelected) {
            nodeList = nodesByObox.get(currentObox.getObox_serial_id());
            if (nodeList == null) {
                nodeList = new ArrayList<>();
            }
        } else {
            nodeList = new ArrayList<>();
            Collection<List<ObNode>> collection = nodesByObox.values();
            Iterator<List<ObNode>> iterator = collection.iterator();
            while (iterator.hasNext()) {
                List<ObNode> noeds = iterator.next();
                for (ObNode n : noeds) {
                    nodeList.add(n);
                }
            }
        }
        for (ObNode n : nodeList) {
            if ((n.getParentType() == parentType || parentType == 0) && (n.getType() == type || type == 0)) {
                list.add(n);
            }
        }
        return list;
    }

    public List<ObNode> getNodesOf(Obox obox) {
        return nodesByObox.get(obox.getObox_serial_id());
    }

    public List<ObNode> getNodesBySerial(String serial) {
        return nodesByObox.get(serial);
    }

    public List<ObGroup> getGroupsOf(Obox obox) {
        return groupsByObox.get(obox.getObox_serial_id());
    }

    public List<ObGroup> getGroupsBySerial(String serial) {
        return groupsByObox.get(serial);
    }

    public List<ObScene> getScenesOf(Obox obox) {
        return scenesByObox.get(obox.getObox_serial_id());
    }

    public List<ObScene> getScenesBySerial(String serial) {
        return scenesByObox.get(serial);
    }

    /**
     * Works on the list already stored for the serial and returns the result of List.add or
     * List.remove, so removing a node that is not present returns false; a serial with no entry
     * throws NullPointerException.
     */
    public boolean updateNode(String serial, ObNode node, boolean isAdd) {
        if (isAdd) {
            return nodesByObox.get(serial).add(node);
        } else {
            return nodesByObox.get(serial).remove(node);
        }
    }

    /**
     * Same contract as updateNode, applied to the per-obox group lists.
     */
    public boolean updateGroup(String serial, ObGroup group, boolean isAdd) {
        if (isAdd) {
            return groupsByObox.get(serial).add(group);
        } else {
            return groupsByObox.get(serial).remove(group);
        }
    }

    /**
     * With isSelected the stored list itself is returned, so changes to it edit the cache, and the
     * result is null when the obox has no entry; otherwise a new flattened list of all oboxes'
     * scenes is returned.
     */
    public List<ObScene> getScenesFiltered(boolean isSelected, Obox currentObox) {

        if (isSelected) {
            sceneList = scenesByObox.get(currentObox.getObox_serial_id());
        } else {
            sceneList = new ArrayList<>();
            Collection<List<ObScene>> collection = scenesByObox.values();
            Iterator<List<ObScene>> iterator = collection.iterator();
            while (iterator.hasNext()) {
                List<ObScene> scenes = iterator.next();
                for (ObScene n : scenes) {
                    sceneList.add(n);
                }
            }
        }
        return sceneList;
    }

    private List<Obox> oboxes = new ArrayList<>();
    private List<String> selectedSerials = new ArrayList<>();
    private List<String> pendingSerials = new ArrayList<>();

    public List<Obox> getOboxes() {
        return oboxes;
    }

    public Map<String, CommandSender> getDeviceStates() {
        return deviceStates;
    }

    public CommandSender getDeviceState(String serial) {
        return deviceStates.get(serial);
    }

    /**
     * A callback already registered is not added again, so each one is notified once per message.
     */
    public void addListener(MessageCallback lis) {
        if (!listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    public void removeListener(MessageCallback lis) {
        listeners.remove(lis);
    }

    /**
     * Built with the no-argument Handler constructor when the singleton is created, so it binds to
     * the Looper of that thread and handleMessage runs there; each message is passed to every
     * listener in registration order.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (MessageCallback messageCallback : listeners) {
                messageCallback.onMessage(msg);
            }
        }
    };

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public List<String> getSelectedSerials() {
        return selectedSerials;
    }

    public List<String> getPendingSerials() {
        return pendingSerials;
    }

    public void setNode(ObNode node) {
        this.node = node;
    }

    public ObNode getNode() {
        return node;
    }

    public void setGroup(ObGroup groups) {
        this.group = groups;
    }

    public ObGroup getGroup() {
        return group;
    }

    public void setObox(Obox obox) {
        this.obox = obox;
    }

    /**
     * Makes the first known obox with this serial current; when none matches it returns false and
     * leaves the current obox unchanged.
     */
    public boolean selectObox(String serial) {
        for (int i = 0; i < oboxes.size(); i++) {
            Obox obox = oboxes.get(i);
            if (obox.getObox_serial_id().equals(serial)) {
                this.obox = obox;
                return true;
            }
        }
        return false;
    }

    public void setNodes(List<ObNode> nodes) {
        this.nodes = nodes;
    }

    public List<ObNode> getNodes() {
        return nodes;
    }


    /**
     * Adds the requested count to the number of scenes stored for the obox; for example 22 stored
     * plus 2 requested reaches 24 and returns false. An obox with no scene list in the map reports
     * available whatever the size.
     */
    public boolean isSceneSlotAvailable(String oboxSerial, int size) {
        boolean isAvailable = true;
        List<ObScene> scenes = getScenesByObox().get(oboxSerial);
        if (scenes != null) {
            int real_size = size;
            real_size += scenes.size();
            // an obox holds fewer than 24 scenes
            if (real_size >= 24) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }


}
