/*
 * msg gives the status and desc, and data.list holds the places, each with an id and a name.
 * Provinces and cities share the same shape, so the type alone does not tell them apart.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 省份或城市列表
 */
public class SelectAreaBean {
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
        public List<List1> list;

        public List<List1> getList() {
            return list;
        }

        /** 一个省份或城市 */
        public class List1 {
            /**
             * A primitive int, so a missing id reads as 0.
             */
            public int id;
            public String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
