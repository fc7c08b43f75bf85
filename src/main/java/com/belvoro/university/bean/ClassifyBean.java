package com.belvoro.university.bean;

import java.util.List;

/**
 * 求购、转让的分类；check标记选中的一项
 */
public class ClassifyBean {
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
        public List<Types> types;

        public List<Types> getTypes() {
            return types;
        }

        public class Types {
            public int id;
            public String name;
            public boolean check;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
