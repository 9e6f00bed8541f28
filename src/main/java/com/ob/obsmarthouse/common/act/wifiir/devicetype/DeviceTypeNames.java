/*
 * Turns a numeric device-type code into a display name read from the given Context's string
 * resources.
 */
package com.ob.obsmarthouse.common.act.wifiir.devicetype;

import android.content.Context;

import com.ob.obsmarthouse.R;

public class DeviceTypeNames {
    public String nameOf(final int type, final Context context) {
        // Only the codes 1, 2, 3, 5, 6, 7 and 10 have their own string. Any other code, such as 0,
        // 4, 8 or 9, falls through to the unknown string.
        switch (type) {
            case 1:
                return context.getString(R.string.tv_box);
            case 2:
                return context.getString(R.string.tv);
            case 3:
                return context.getString(R.string.dvd);
            case 5:
                return context.getString(R.string.projector);
            case 6:
                return context.getString(R.string.fan);
            case 7:
                return context.getString(R.string.air_con);
            case 10:
                return context.getString(R.string.net_tv_box);
            default:
                return context.getString(R.string.unknow);
        }
    }
}
