/*
 * Holds a response as two parts, a data object and a msg object, each set and read through plain
 * accessors and null until set.
 */
package com.belvoro.university.bean;

public class GetGroupDynamic {

    private GetGroupDynamicDataBean data;

    private GetGroupDynamicMsgBean msg;

    public GetGroupDynamicDataBean getData() {
        return data;
    }

    public void setData(GetGroupDynamicDataBean data) {
        this.data = data;
    }

    public GetGroupDynamicMsgBean getMsg() {
        return msg;
    }

    public void setMsg(GetGroupDynamicMsgBean msg) {
        this.msg = msg;
    }
}
