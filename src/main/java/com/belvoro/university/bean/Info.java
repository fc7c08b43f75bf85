/*
 * The fields are public and also have getters. An unset id reads as 0.
 */
package com.belvoro.university.bean;

/**
 * 闲置里的一张图片：所属信息的id和图片地址
 */
public class Info {
    public int id;
    public String path;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
