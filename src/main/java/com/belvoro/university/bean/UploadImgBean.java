/*
 * Holds the answer to an image upload: msg has a status code and a description, and data has the
 * uploaded image's URL. The inner classes are non-static, so each instance belongs to an enclosing
 * bean.
 */
package com.belvoro.university.bean;

/**
 * 上传图片的结果：图片地址
 */
public class UploadImgBean {
    public Msg msg;
    public Data data;

    public Msg getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public class Msg {
        public int status;
        public String desc;

        public int getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }
    }

    public class Data {
        public String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
