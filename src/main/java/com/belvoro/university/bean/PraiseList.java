package com.belvoro.university.bean;

import java.util.List;

/**
 * 点赞列表的一页
 */
public class PraiseList {
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        public List<Praises> praises;

        public List<Praises> getPraises() {
            return praises;
        }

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
