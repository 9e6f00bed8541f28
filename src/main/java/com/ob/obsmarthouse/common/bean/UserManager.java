/*
 * Holds one account user as plain data, with a getter and setter for each field: three name
 * fields, a password and a weight string.
 */
package com.ob.obsmarthouse.common.bean;

/** A user of the account (query_user: admin[], guest[]); weight "01" to "03" is the level. */
public class UserManager {
    private String root_name;
    private String admin_name;
    private String user_name;
    private String password;
    /**
     * Kept as a string such as "01", so it has to be compared as text; the number 1 would not
     * match it.
     */
    private String weight;

    public String getRoot_name() {
        return root_name;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getWeight() {
        return weight;
    }

    public void setRoot_name(String root_name) {
        this.root_name = root_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
