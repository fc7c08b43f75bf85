/*
 * Two public fields with getters: status carries the result code and desc its text.
 */
package com.belvoro.university.bean;

/**
 * 群信息应答的状态
 */
public class GetGroupsMsg {
    public int status;
    public String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
