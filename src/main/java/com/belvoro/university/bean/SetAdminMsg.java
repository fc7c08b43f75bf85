/*
 * Status code and text of setting an admin; both fields are public and have getters.
 */
package com.belvoro.university.bean;

public class SetAdminMsg {
    public int status;
    public String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
