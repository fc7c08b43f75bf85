/*
 * One group member's record, held as public fields with plain getters: the name, chat room id,
 * image, mId, pinyin, phone, and two int flags where 1 means muted (isGag) or admin (mType). The
 * getters only return the fields.
 */
package com.belvoro.university.bean;

/**
 * 一个群成员
 */
public class myList {
    public String userName;
    public String chatRoomId;
    public String image;
    /** 1：被禁言 */
    public int isGag;
    public int mId;
    /** 1：管理员 */
    public int mType;
    /** 名字的拼音 */
    public String py;
    public String telphone;

    public String getUserName() {
        return userName;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getImage() {
        return image;
    }

    public int getIsGag() {
        return isGag;
    }

    public int getmId() {
        return mId;
    }

    public int getmType() {
        return mType;
    }

    public String getPy() {
        return py;
    }

    public String getTelphone() {
        return telphone;
    }
}
