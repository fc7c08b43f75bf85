/*
 * One role group: type names the group and list holds its members as myList items. The getters
 * return the fields unchanged, null included.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 一组群成员：type 为身份（管理员或成员）
 */
public class MemberList {
    public String type;
    public List<myList> list;

    public String getType() {
        return type;
    }

    public List<myList> getList() {
        return list;
    }
}
