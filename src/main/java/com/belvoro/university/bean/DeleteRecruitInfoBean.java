/*
 * Holds a single status through msg. Check msg for null before calling getStatus.
 */
package com.belvoro.university.bean;

/**
 * 删除兼职的结果
 */
public class DeleteRecruitInfoBean {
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
