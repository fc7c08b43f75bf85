package com.belvoro.university.bean.ding;

/**
 * Answer of publishing a part-time job; data holds the new job's id. Callers read the public
 * fields directly.
 */
public class ParttimeBean {
    public Msg msg;
    public Data data;

    /**
     * Unlike Data, Msg keeps its fields private, so callers go through the getters and setters
     * instead of reading status directly.
     */
    public class Msg {
        private int status;
        private String desc;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public class Data {
        public String id;
    }
}
