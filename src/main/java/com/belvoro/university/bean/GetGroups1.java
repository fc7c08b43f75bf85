/*
 * Pairs a GetGroupsData payload with a GetGroupsMsg part; both fields stay null until their
 * setters are called.
 */
package com.belvoro.university.bean;

public class GetGroups1 {

    private GetGroupsData data;
    private GetGroupsMsg msg;

    public GetGroupsData getData() {
        return data;
    }

    public void setData(GetGroupsData data) {
        this.data = data;
    }

    public GetGroupsMsg getMsg() {
        return msg;
    }

    public void setMsg(GetGroupsMsg msg) {
        this.msg = msg;
    }
}
