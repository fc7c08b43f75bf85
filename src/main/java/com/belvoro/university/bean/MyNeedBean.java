/*
 * A page of my wants or my transfers. msg gives the status, data.data holds the day groups, and
 * each group's info holds the posts of that day. The choose flag on each post is the only value
 * changed locally. It starts false, and a caller can set it per post.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 我的求购/我的转让：一页我发布的信息，按发布日期分组
 */
public class MyNeedBean {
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
        /** 没有更多时为null */
        public List<Data1> data;

        public List<Data1> getData() {
            return data;
        }

        /** 一天发布的信息 */
        public class Data1 {
            /**
             * Kept as a string. Groups stay in the order the list holds them; nothing here sorts
             * them.
             */
            public String date;
            public List<Info> info;

            public String getDate() {
                return date;
            }

            public List<Info> getInfo() {
                return info;
            }

            public class Info {
                public String id;
                /** 图片地址，逗号分隔 */
                public String path;
                /** 编辑时是否选中，只在本地 */
                private boolean choose;

                public String getId() {
                    return id;
                }

                public String getPath() {
                    return path;
                }

                public boolean isChoose() {
                    return choose;
                }

                /**
                 * Changes only this object. Clearing a selection means resetting every chosen Info
                 * in every day group.
                 */
                public void setChoose(boolean choose) {
                    this.choose = choose;
                }
            }
        }
    }
}
