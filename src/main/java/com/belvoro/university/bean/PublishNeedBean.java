package com.belvoro.university.bean;

/**
 * 发布或删除求购、转让的结果
 */
public class PublishNeedBean {
    public Msg msg;

    public Msg getMsg() {
        return msg;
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
}
