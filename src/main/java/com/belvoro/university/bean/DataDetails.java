/*
 * The fields are public and have getters only. Fields an entry does not use stay at 0, false or
 * null, so check info and the strings before using them.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 闲置列表的一项：分类（typeid、name、最新的图片，buy为求购）或分类下的一条信息
 */
public class DataDetails {
    public int typeid;
    public String name;
    public boolean buy;
    public String username;
    public String description;
    public String price;
    public long createDate;
    /**
     * May be null or empty. Each Info is one picture, with its id and path.
     */
    public List<Info> info;

    public int getTypeid() {
        return typeid;
    }

    public String getName() {
        return name;
    }

    public boolean isBuy() {
        return buy;
    }

    public String getUsername() {
        return username;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<Info> getInfo() {
        return info;
    }
}
