/*
 * Holds the group's members as MemberList groups, one per role type.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 群成员：按身份分组
 */
public class GetGroupDynamicDataBean {
    public List<MemberList> memberList;

    public List<MemberList> getMemberList() {
        return memberList;
    }
}
