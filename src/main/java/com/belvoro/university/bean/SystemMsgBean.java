/*
 * Models a response of notices: a Data with a list of NoticeList entries plus a separate
 * noticeSize count, and a Msg with a desc text and an int status. Data, NoticeList and Msg are
 * non-static inner classes, so each is created from an enclosing instance, for example data.new
 * NoticeList().
 */
package com.belvoro.university.bean;

import java.util.List;

public class SystemMsgBean{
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

        private List<NoticeList> noticeList;
        /**
         * Stored on its own rather than computed from noticeList, so it can differ from
         * noticeList.size(); for example a list of 3 entries with noticeSize never set reads 0.
         */
        private int noticeSize;

        public void setNoticeList(List<NoticeList> noticeList) {
            this.noticeList = noticeList;
        }

        public List<NoticeList> getNoticeList() {
            return noticeList;
        }

        public void setNoticeSize(int noticeSize) {
            this.noticeSize = noticeSize;
        }

        public int getNoticeSize() {
            return noticeSize;
        }
        public class NoticeList {
            /**
             * createDate and the int ids read 0 when never set, since they are primitives.
             */
            private long createDate;
            private int memberId;
            private int noticeId;
            private String noticeTitle;
            /**
             * state is an int read as given; no constant or check here limits its values.
             */
            private int state;
            /**
             * info and noticeInfo are two separate String fields with their own accessors; neither
             * is filled from the other.
             */
            private String info;
            private String noticeInfo;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setNoticeInfo(String noticeInfo) {
                this.noticeInfo = noticeInfo;
            }

            public String getNoticeInfo() {
                return noticeInfo;
            }

            public void setNoticeId(int noticeId) {
                this.noticeId = noticeId;
            }

            public int getNoticeId() {
                return noticeId;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getState() {
                return state;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public int getMemberId() {
                return memberId;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setNoticeTitle(String noticeTitle) {
                this.noticeTitle = noticeTitle;
            }

            public String getNoticeTitle() {
                return noticeTitle;
            }
        }
    }
    /**
     * Status part: desc text and an int status, 0 until set.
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
