package com.belvoro.university.bean;

/**
 * 发表留言的结果：新留言
 */
public class PublishLeaveMsg {
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        public Message message;

        public Message getMessage() {
            return message;
        }

        public class Message extends com.belvoro.university.bean.Message {
        }
    }
}
