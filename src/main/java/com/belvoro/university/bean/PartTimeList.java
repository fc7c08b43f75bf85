/*
 * Models a response listing part-time jobs: a Data with a list of PartJobList entries, and a Msg
 * with a desc text and an int status. PartTimeList implements Serializable, but its inner Data,
 * PartJobList and Msg do not, unlike the nested types in PartTimeDetails. The inner classes are
 * non-static, so each is created from an enclosing instance, such as list.new Data().
 */
package com.belvoro.university.bean;

import java.io.Serializable;
import java.util.List;

public class PartTimeList implements Serializable{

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

        /**
         * Null until set; the setter stores the given list reference, so the caller and this bean
         * share one list.
         */
        private List<PartJobList> partJobList;

        public void setPartJobList(List<PartJobList> partJobList) {
            this.partJobList = partJobList;
        }

        public List<PartJobList> getPartJobList() {
            return partJobList;
        }

        public class PartJobList {
            private String address;
            /**
             * The field and its accessors getID and setID use the upper-case name ID, unlike the
             * lower-case id in PartTimeDetails.
             */
            private int ID;
            private String name;
            private String workTime;
            private int memberId;
            private int ptId;

            public String getWages() {
                return wages;
            }

            public void setWages(String wages) {
                this.wages = wages;
            }

            private String wages;
            /**
             * A boolean flag read through isChoose; it reads false until setChoose(true), and no
             * other member here reads or changes it.
             */
            private boolean choose;

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAddress() {
                return address;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setWorkTime(String workTime) {
                this.workTime = workTime;
            }

            public String getWorkTime() {
                return workTime;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getID() {
                return ID;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public int getMemberId() {
                return memberId;
            }

            public void setPtId(int ptId) {
                this.ptId = ptId;
            }

            public int getPtId() {
                return ptId;
            }
        }
    }

    /**
     * Same shape as the Msg in the other beans: desc text and an int status that reads 0 until
     * set.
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
