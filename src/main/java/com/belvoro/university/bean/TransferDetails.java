/*
 * Details of one post, reached as getData().getData(). info holds the post itself: poster, price,
 * text, address, type and counts. pictures holds the images, praises the likers and messages the
 * replies, and isPraise marks the current user's like. Each level is a non-static inner class, so
 * each object needs its enclosing one.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * 求购或转让的详情：发布信息、图片、点赞的人和第一页留言
 */
public class TransferDetails {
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
        /**
         * Two levels are both named data: the outer Data wraps the inner Data1. Read msg first,
         * then go two steps down.
         */
        public Data1 data;

        public Data1 getData() {
            return data;
        }

        public class Data1 {
            public Info info;
            /** 我是否点过赞 */
            public boolean isPraise;
            public List<Pictures> pictures;
            public List<Praises> praises;
            public List<Messages> messages;

            public Info getInfo() {
                return info;
            }

            /**
             * The getter shares the name isPraise with its field, which defaults to false.
             */
            public boolean isPraise() {
                return isPraise;
            }

            public List<Pictures> getPictures() {
                return pictures;
            }

            public List<Praises> getPraises() {
                return praises;
            }

            public List<Messages> getMessages() {
                return messages;
            }

            public class Info {
                /** 发布人的手机号 */
                public String telphone;
                public String headImg;
                public String username;
                public long createDate;
                public String price;
                public String description;
                public String address;
                public String typename;
                /**
                 * Plain ints kept apart from the praises and messages lists. messages holds only a
                 * first page, so its size can be smaller than messageNum.
                 */
                public int messageNum;
                public int praiseNum;

                public String getTelphone() {
                    return telphone;
                }

                public String getHeadImg() {
                    return headImg;
                }

                public String getUsername() {
                    return username;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public String getPrice() {
                    return price;
                }

                public String getDescription() {
                    return description;
                }

                public String getAddress() {
                    return address;
                }

                public String getTypename() {
                    return typename;
                }

                public int getMessageNum() {
                    return messageNum;
                }

                public int getPraiseNum() {
                    return praiseNum;
                }
            }

            /**
             * Each picture is only a path string.
             */
            public class Pictures {
                public String path;

                public String getPath() {
                    return path;
                }
            }

            /** 点赞的人 */
            public class Praises {
                /**
                 * As in DetailsPraise, a liker here carries only an image and a phone number, with
                 * no username.
                 */
                public String image;
                public String telphone;

                public String getImage() {
                    return image;
                }

                public String getTelphone() {
                    return telphone;
                }
            }

            /**
             * Adds no members, so each message has exactly the fields of Message, as in
             * LeaveMsgPage.
             */
            public class Messages extends Message {
            }
        }
    }
}
