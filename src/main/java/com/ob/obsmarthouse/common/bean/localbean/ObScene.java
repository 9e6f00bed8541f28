package com.ob.obsmarthouse.common.bean.localbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene stored on a gateway (rfAddr: the gateway's serial in hex): serial number, 16-byte id, enable flag, group, the number of the
 * next scene (255 after the last), its condition batches and its actions.
 */
public class ObScene implements Serializable {
    private int serisNum;
    private byte[] sceneId;
    private boolean enable;
    private int num;
    private String rfAddr;
    private int sceneGroup;
    private List<SceneAction> obNodes = new ArrayList<>();
    private List<List<SceneCondition>> sceneCondition = new ArrayList<>();

    public ObScene() {
    }

    public ObScene(int serisNum, byte[] sceneId, boolean enable, int num) {
        this.serisNum = serisNum;
        this.sceneId = sceneId;
        this.enable = enable;
        this.num = num;
    }

    /** Gives the action bytes to every action of the scene on a device of this type and child type (0: any). */
    public void setActionForType(int type, int subtype, byte[] action) {
        for (SceneAction a : obNodes) {
            int p = 0, t = 0;
            if (a instanceof ObNode) {
                p = ((ObNode) a).getParentType();
                t = ((ObNode) a).getType();
            } else if (a instanceof ObGroup) {
                p = ((ObGroup) a).getGroupPType();
                t = ((ObGroup) a).getGroupType();
            }
            if (p == type && (subtype == 0 || t == subtype)) {
                a.putAction(serisNum, action);
            }
        }
    }

    public int getSerisNum() {
        return serisNum;
    }

    /** A new scene is numbered by its gateway: its action and condition bytes follow the number. */
    public void setSerisNum(int serisNum) {
        int old = this.serisNum;
        this.serisNum = serisNum & 0xff;
        for (SceneAction a : obNodes) {
            if (a.getActions(this.serisNum) == null && a.getActions(old) != null) a.putAction(this.serisNum, a.getActions(old));
        }
        for (List<SceneCondition> batch : sceneCondition) {
            for (SceneCondition c : batch) {
                if (c != null && c.getCondition(this.serisNum + "") == null && c.getCondition(old + "") != null) {
                    c.setCondition(this.serisNum + "", c.getCondition(old + ""));
                }
            }
        }
    }

    public byte[] getSceneId() {
        return sceneId;
    }

    public void setId(byte[] sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRfAddr() {
        return rfAddr;
    }

    public void setRfAddr(String rfAddr) {
        this.rfAddr = rfAddr;
    }

    public int getSceneGroup() {
        return sceneGroup;
    }

    public void setSceneGroup(int sceneGroup) {
        this.sceneGroup = sceneGroup;
    }

    public List<SceneAction> getObNodes() {
        return obNodes;
    }

    public List<List<SceneCondition>> getSceneCondition() {
        return sceneCondition;
    }
}
