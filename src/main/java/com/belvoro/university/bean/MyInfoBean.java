/*
 * Profile result: msg carries the status and desc, and data.memberInfo holds the profile fields.
 * Reach them as getData().getMemberInfo(), checking each level for null.
 */
package com.belvoro.university.bean;

/**
 * 个人资料：用户名、头像、学校、地址和地区
 */
public class MyInfoBean {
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
        public MemberInfo memberInfo;

        public MemberInfo getMemberInfo() {
            return memberInfo;
        }

        /**
         * Nested three levels deep as non-static inner classes, so each instance needs its
         * enclosing Data.
         */
        public class MemberInfo {
            public String username;
            public String image;
            /** 学校名 */
            public String sname;
            /**
             * A free-text address, kept apart from aname and sname.
             */
            public String address;
            /** 地区名 */
            public String aname;

            public String getUsername() {
                return username;
            }

            public String getImage() {
                return image;
            }

            public String getSname() {
                return sname;
            }

            public String getAddress() {
                return address;
            }

            public String getAname() {
                return aname;
            }
        }
    }
}
