/*
 * msg holds the status and desc, and data.messages holds the items. Check both levels for null
 * before iterating.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 留言的一页
 */
public class LeaveMsgPage {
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
        public List<Messages> messages;

        public List<Messages> getMessages() {
            return messages;
        }

        /**
         * Adds no members, so each item has exactly the fields of Message. As a non-static inner
         * class, each instance is tied to a Data instance.
         */
        public class Messages extends Message {
        }
    }
}
