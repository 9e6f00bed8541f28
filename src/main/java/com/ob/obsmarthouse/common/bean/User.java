package com.ob.obsmarthouse.common.bean;

/** The signed-in user. */
public class User {
    private static User user = new User();
    private String name;

    public String getName() {
        return name;
    }

    public static User getUser() {
        return user;
    }
}
