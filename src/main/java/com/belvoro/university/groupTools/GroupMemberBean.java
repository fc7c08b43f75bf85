/*
 * A mutable group member record with private fields and setters. Besides the member's data it
 * holds two derived strings, type and sortLetters. PinyinComparator reads sortLetters together
 * with py to order members in the list.
 */
package com.belvoro.university.groupTools;

/**
 * 群成员
 */
public class GroupMemberBean {
    /**
     * The member's display name.
     */
    private String name;
    private String chatRoomId;
    private String image;
    private int isGag;
    private int mId;
    private int mType;
    /** 名字的拼音 */
    private String py;
    private String telphone;
    /** "管理员" 或 "other" */
    private String type;
    /** 拼音首字母，非字母为 "#" */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsGag() {
        return isGag;
    }

    public void setIsGag(int isGag) {
        this.isGag = isGag;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * PinyinComparator calls compareTo on this value when two members share a sort letter, so it
     * must be non-null before such members are sorted.
     */
    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * PinyinComparator calls equals and compareTo on this value, so it must be set for every
     * member before sorting.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
