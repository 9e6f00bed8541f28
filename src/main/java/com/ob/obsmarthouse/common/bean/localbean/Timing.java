/*
 * Holds one timer condition of a local scene as a single byte array that serves every scene serial
 * number, with equality and hashing based on the array's contents.
 */
package com.ob.obsmarthouse.common.bean.localbean;

import java.io.Serializable;
import java.util.Arrays;

/** A time condition of a local scene: its 8 condition bytes. */
public class Timing implements SceneCondition, Serializable {
    private byte[] condition;

    public Timing(byte[] condition) {
        this.condition = condition;
    }

    @Override
    public int getconditionType() {
        return 1;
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
        return o instanceof Timing && Arrays.equals(condition, ((Timing) o).condition);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(condition);
    }
}
