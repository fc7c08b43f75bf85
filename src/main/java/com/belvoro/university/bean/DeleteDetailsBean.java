/*
 * Only msg.status is read. getMsg returns null if msg was never set, so check it before calling
 * getStatus.
 */
package com.belvoro.university.bean;

/**
 * 删除求购或转让的结果
 */
public class DeleteDetailsBean {
    public Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public class Msg {
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
