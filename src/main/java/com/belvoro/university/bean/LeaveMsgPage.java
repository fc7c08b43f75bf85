package com.belvoro.university.bean;

import java.util.List;

/**
 * 留言的一页
 */
public class LeaveMsgPage {
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        public List<Messages> messages;

        public List<Messages> getMessages() {
            return messages;
        }

        public class Messages extends Message {
        }
    }
}
