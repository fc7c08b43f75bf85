package com.belvoro.university.bean.ding;

/**
 * Response of switching school. Callers read the public fields directly; data holds the new
 * school's chat room.
 */
public class AlterSchoolBean {
    public Msg msg;
    public Data data;

    /**
     * Non-static inner class that holds a reference to its AlterSchoolBean.
     */
    public class Msg {
        public int status;
        public String desc;
    }

    /**
     * Also non-static, so a Data instance always belongs to an AlterSchoolBean.
     */
    public class Data {
        public String chatRoomId;
    }
}
