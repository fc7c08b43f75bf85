/*
 * msg carries the status and desc, and data.message holds the stored message.
 */
package com.belvoro.university.bean;

/**
 * 发表留言的结果：新留言
 */
public class PublishLeaveMsg {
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
        public Message message;

        public Message getMessage() {
            return message;
        }

        /**
         * Inside Data, the name Message refers to this nested class rather than the outer one, so
         * the field message has this type. It adds no members.
         */
        public class Message extends com.belvoro.university.bean.Message {
        }
    }
}
