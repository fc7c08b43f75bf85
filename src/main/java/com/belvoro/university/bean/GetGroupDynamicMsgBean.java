/*
 * Status and description of a group request. Only status has a getter; desc is read as a public
 * field.
 */
package com.belvoro.university.bean;

public class GetGroupDynamicMsgBean {
    public int status;
    public String desc;

    public int getStatus() {
        return status;
    }
}
