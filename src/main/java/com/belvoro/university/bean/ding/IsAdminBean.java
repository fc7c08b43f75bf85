/*
 * Holds the answer to an admin query about another member. msg has the status and description.
 * data has mId, nickname and three flags, where 1 marks the case noted on each field. Only Msg has
 * getters.
 */
package com.belvoro.university.bean.ding;

/**
 * 对方是否管理员、是否被禁言，以及我是否管理员。调用者直接读公有字段
 */
public class IsAdminBean {
    public Msg msg;
    public Data data;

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
        /** 1：对方被禁言 */
        public int isGag;
        public int mId;
        /** 1：对方是管理员 */
        public int type;
        /** 1：我是管理员 */
        public int myType;
        public String nickname;
    }
}
