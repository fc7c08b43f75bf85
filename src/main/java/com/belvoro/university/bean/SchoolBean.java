/*
 * Models a response listing schools: a Data holding a list of School entries, and a Msg with a
 * desc text and an int status. The msg field and its accessors are declared after Data, which has
 * no effect on how they work. Data, School and Msg are non-static inner classes, each created from
 * an enclosing instance, for example data.new School().
 */
package com.belvoro.university.bean;

import java.util.List;

public class SchoolBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Null until setSchool is called; the list reference is stored as given, not copied.
         */
        private List<School> school;

        public void setSchool(List<School> school) {
            this.school = school;
        }

        public List<School> getSchool() {
            return school;
        }

        public class School {
            /**
             * Ids are int and the two dates long, all reading 0 when never set; createdate and
             * modifydate are stored as raw numbers with no conversion here.
             */
            private int areaId;
            private long createdate;
            private int id;
            private long modifydate;
            private String name;
            /**
             * operateuser is a String that stays null when unset; nothing here checks its content.
             */
            private String operateuser;

            public void setAreaId(int areaId) {
                this.areaId = areaId;
            }

            public int getAreaId() {
                return areaId;
            }

            public long getCreatedate() {
                return createdate;
            }

            public void setCreatedate(long createdate) {
                this.createdate = createdate;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setModifydate(long modifydate) {
                this.modifydate = modifydate;
            }

            public long getModifydate() {
                return modifydate;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setOperateuser(String operateuser) {
                this.operateuser = operateuser;
            }

            public String getOperateuser() {
                return operateuser;
            }
        }
    }

    private Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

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
