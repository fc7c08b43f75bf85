/*
 * msg gives the status and desc; data holds the new post's id.
 */
package com.belvoro.university.bean;

/**
 * 发布或删除求购、转让的结果（发布时带新信息的id）
 */
public class PublishNeedBean {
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
        /**
         * An int, so an unset id reads as 0 rather than null.
         */
        public int id;

        public int getId() {
            return id;
        }
    }
}
