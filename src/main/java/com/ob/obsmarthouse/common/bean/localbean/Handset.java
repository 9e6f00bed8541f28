/*
 * Keeps one condition byte array for a handset key and reports condition type 3, where ObNode
 * reports 2. Unlike ObNode, which keeps a map per scene number, it stores a single array, so
 * getCondition and setCondition ignore the scene number.
 */
package com.ob.obsmarthouse.common.bean.localbean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** A handset key condition of a local scene. */
public class Handset implements SceneCondition, Serializable {
    private byte[] condition;
    private List<String> bindOboxs;

    @Override
    public int getconditionType() {
        return 3;
    }

    @Override
    public byte[] getCondition(String serisNum) {
        return condition;
    }

    @Override
    public void setCondition(String serisNum, byte[] condition) {
        this.condition = condition;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use only the condition bytes, so they stay consistent;
        // bindOboxs plays no part.
        return o instanceof Handset && Arrays.equals(condition, ((Handset) o).condition);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(condition);
    }

    public void setBindOboxs(List<String> bindOboxs) {
        this.bindOboxs = bindOboxs;
    }
}
