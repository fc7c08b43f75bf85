/*
 * Models a response that carries a list of messages alongside a status part. LeaveMsgBean holds a
 * Data, whose messageList holds MessageList entries, and a Msg with a desc text and an int status.
 * Data, MessageList and Msg are non-static inner classes, so each instance is tied to an enclosing
 * instance and is created from one, for example bean.new Data() or data.new MessageList(). All
 * fields are plain mutable values with no checks.
 */
package com.belvoro.university.bean;

import java.util.List;

public class LeaveMsgBean{

    private Data data;
    private Msg msg;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    public class Data {

        /**
         * Null until setMessageList is called; the setter stores the given list reference as is,
         * so the caller and this object share one list.
         */
        private List<MessageList> messageList;

        public void setMessageList(List<MessageList> messageList) {
            this.messageList = messageList;
        }

        public List<MessageList> getMessageList() {
            return messageList;
        }

        public class MessageList{
            /**
             * The int and long fields read 0 when never set, so a 0 in createdate, id, isread,
             * isReplay or the other numbers may also mean the value was absent.
             */
            private long createdate;
            private int id;
            private int isread;
            private int memberid;
            private String message;
            private int msgId;
            private int mtype;
            private String title;
            /**
             * isReplay is declared last but its accessors come first in the class; the order of
             * fields and methods has no effect on them.
             */
            private int isReplay;

            public int getIsReplay() {
                return isReplay;
            }

            public void setIsReplay(int isReplay) {
                this.isReplay = isReplay;
            }

            public void setCreatedate(long createdate) {
                this.createdate = createdate;
            }

            public long getCreatedate() {
                return createdate;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setIsread(int isread) {
                this.isread = isread;
            }

            public int getIsread() {
                return isread;
            }

            public void setMemberid(int memberid) {
                this.memberid = memberid;
            }

            public int getMemberid() {
                return memberid;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }

            public void setMsgId(int msgId) {
                this.msgId = msgId;
            }

            public int getMsgId() {
                return msgId;
            }

            public void setMtype(int mtype) {
                this.mtype = mtype;
            }

            public int getMtype() {
                return mtype;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * Status part of the response: desc is text and status an int that reads 0 until set.
     */
    public class Msg {

        private String desc;
        private int status;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
