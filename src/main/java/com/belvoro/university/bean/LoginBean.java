/*
 * Login result in two parts. msg holds the status code and its text. data holds the session id,
 * the chat password, the school's chat room and name, and three message switches. data is reached
 * only through getData, which returns null until it is set, so check msg before reading data.
 */
package com.belvoro.university.bean;

/**
 * Login response: the session, the chat password, the school's chat room and the message
 * settings (ints, 1 on and 0 off).
 */
public class LoginBean {
    private Data data;
    private Msg msg;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class that holds a reference to its LoginBean.
     */
    public class Data {
        /**
         * A plain string; nothing here persists it.
         */
        private String sessionId;
        private String hxPassword;
        private String chatRoomId;
        private String schoolName;
        /**
         * The three switches are ints, not booleans, so compare them with 1. An unset field reads
         * as 0 and therefore appears off.
         */
        private int isNotice;
        private int isGroup;
        private int isPrivate;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getHxPassword() {
            return hxPassword;
        }

        public void setHxPassword(String hxPassword) {
            this.hxPassword = hxPassword;
        }

        public String getChatRoomId() {
            return chatRoomId;
        }

        /**
         * Same field name as the chat room id in CodeBean's registration data.
         */
        public void setChatRoomId(String chatRoomId) {
            this.chatRoomId = chatRoomId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getIsNotice() {
            return isNotice;
        }

        public void setIsNotice(int isNotice) {
            this.isNotice = isNotice;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public int getIsPrivate() {
            return isPrivate;
        }

        /**
         * The setters change a switch only on this object; nothing here sends the change anywhere.
         */
        public void setIsPrivate(int isPrivate) {
            this.isPrivate = isPrivate;
        }
    }

    public class Msg {
        private String desc;
        private int status;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
