/*
 * msg gives the status. data holds a flag and two counts, and nothing here ties the flag to the
 * counts.
 */
package com.belvoro.university.bean;

/**
 * 未读的系统消息数、留言数，以及是否有未读
 */
public class HaveMsgBean {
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
    }

    public class Data {
        public boolean havaMsg;
        /**
         * Integer rather than int, so an unset count is null, and unboxing it into an int throws
         * NullPointerException. The same holds for msgCount.
         */
        public Integer noticeCount;
        public Integer msgCount;

        public boolean getHavaMsg() {
            return havaMsg;
        }

        public Integer getNoticeCount() {
            return noticeCount;
        }

        public Integer getMsgCount() {
            return msgCount;
        }
    }
}
