/*
 * Holds a group's name and two int counts, online and members, through plain accessors; the counts
 * read 0 and the name null until set.
 */
package com.belvoro.university.bean;

public class GetGroupsData {
    private String groupName;
    private int onlineCount;
    private int countMember;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getCountMember() {
        return countMember;
    }

    public void setCountMember(int countMember) {
        this.countMember = countMember;
    }
}
