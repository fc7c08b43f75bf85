/*
 * Only the status code has a getter; desc can be reached as a public field.
 */
package com.belvoro.university.bean;

/**
 * 留言标为已读的应答
 */
public class IsReadBean {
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
    }
}
