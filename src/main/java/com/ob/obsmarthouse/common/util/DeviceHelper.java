package com.ob.obsmarthouse.common.util;

/**
 * The device helper the expandable adapters hold for their subclasses; none of them calls it yet.
 */
public class DeviceHelper {
}
