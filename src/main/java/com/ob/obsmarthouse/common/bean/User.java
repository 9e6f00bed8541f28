package com.ob.obsmarthouse.common.bean;

import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

/** The signed-in user: the cloud account that the login screen kept. */
public class User {
    private static User user = new User();

    public String getName() {
        return DeviceInfoStore.getString("cloud_user", SmartApp.getAppContext());
    }

    public static User getUser() {
        return user;
    }
}
