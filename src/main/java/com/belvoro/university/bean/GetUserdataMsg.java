/*
 * Same shape as GetGroupsMsg: an int code and a desc text, both public.
 */
package com.belvoro.university.bean;

/**
 * 成员头像昵称应答的状态
 */
public class GetUserdataMsg {
    public int status;
    public String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
