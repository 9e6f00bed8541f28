package com.ob.obsmarthouse.common.bean.cloudbean;

/** A fingerprint reader, listed among the devices. */
public class Finger extends DeviceConfig {

}
