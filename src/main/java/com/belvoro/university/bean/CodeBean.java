package com.belvoro.university.bean;

import java.util.List;

/**
 * Plain status response shared by many calls. Registration also fills data with the school's chat
 * room and its chat rooms; the other calls leave data empty.
 */
public class CodeBean {
    /**
     * Null when the answer has no data part; check it before getData().getChatRoomId().
     */
    private Data data;
    /**
     * Null until set, so getMsg().getStatus() throws on an answer without msg.
     */
    private Msg msg;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class that holds a reference to its CodeBean.
     */
    public class Data {
        /**
         * The school's own chat room. The school's other rooms come in schoolChatRooms.
         */
        private String chatRoomId;
        /**
         * Null until set. Callers check it before iterating.
         */
        private List<SchoolChatRooms> schoolChatRooms;

        public String getChatRoomId() {
            return chatRoomId;
        }

        public void setChatRoomId(String chatRoomId) {
            this.chatRoomId = chatRoomId;
        }

        public List<SchoolChatRooms> getSchoolChatRooms() {
            return schoolChatRooms;
        }

        public void setSchoolChatRooms(List<SchoolChatRooms> schoolChatRooms) {
            this.schoolChatRooms = schoolChatRooms;
        }

        /**
         * One chat room of the school.
         */
        public class SchoolChatRooms {
            private String roomId;

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }
        }
    }

    /**
     * Status part. status defaults to 0 and desc to null.
     */
    public class Msg {
        private String desc;
        private int status;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
