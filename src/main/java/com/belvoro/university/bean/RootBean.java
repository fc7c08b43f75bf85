/*
 * msg holds the status and desc. data is filled for the idle list, whose entries are DataDetails
 * items under data.data.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 只看状态的应答；闲置列表的应答另带data.data
 */
public class RootBean {
    public Msg msg;
    public Data data;

    public Msg getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Each DataDetails item here is either a category or a listing; check for null on
         * status-only replies.
         */
        public List<DataDetails> data;

        public List<DataDetails> getData() {
            return data;
        }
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
}
