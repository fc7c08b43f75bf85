/*
 * Only the status code has a getter. If msg is unset, getMsg gives null, so guard before reading
 * the status.
 */
package com.belvoro.university.bean;

/**
 * 删除一条留言的结果
 */
public class DeleteMsgBean {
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
