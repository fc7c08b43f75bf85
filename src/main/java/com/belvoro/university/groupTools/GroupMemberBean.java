package com.belvoro.university.groupTools;

/**
 * 群成员
 */
public class GroupMemberBean {
}
