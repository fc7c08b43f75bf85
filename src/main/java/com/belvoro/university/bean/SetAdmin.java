/*
 * Pairs a SetAdminData payload with a SetAdminMsg part; both fields are null until their setters
 * are called.
 */
package com.belvoro.university.bean;

public class SetAdmin {

    private SetAdminData data;
    private SetAdminMsg msg;

    public SetAdminData getData() {
        return data;
    }

    public void setData(SetAdminData data) {
        this.data = data;
    }

    public SetAdminMsg getMsg() {
        return msg;
    }

    public void setMsg(SetAdminMsg msg) {
        this.msg = msg;
    }

}
