/*
 * Public fields with matching getters. Either may be null if it was never set.
 */
package com.belvoro.university.bean;

/**
 * 成员的昵称和头像地址
 */
public class GetUserdataData {
    public String nickname;
    public String img;

    public String getNickname() {
        return nickname;
    }

    public String getImg() {
        return img;
    }
}
