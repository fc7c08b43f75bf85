/*
 * One page of likers: msg gives the status and desc, and data.praises holds the people. Unlike
 * DetailsPraise, each entry also carries a username.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 点赞列表的一页
 */
public class PraiseList {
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
        public List<Praises> praises;

        public List<Praises> getPraises() {
            return praises;
        }

        /**
         * All three fields are strings and may be null when unset.
         */
        public class Praises {
            public String image;
            public String username;
            public String telphone;

            public String getImage() {
                return image;
            }

            public String getUsername() {
                return username;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
