package com.ob.obsmarthouse.common.bean.localbean;

/**
 * A trigger of a local scene: 1 a time ({@link Timing}), 2 a device state (sensor, socket,
 * lock), 3 a handset key ({@link Handset}). The condition bytes are kept per scene serial number.
 */
public interface SceneCondition {
    int getconditionType();

    byte[] getCondition(String serisNum);

    void setCondition(String serisNum, byte[] condition);
}
