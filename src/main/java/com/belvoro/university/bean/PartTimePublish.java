package com.belvoro.university.bean;

/**
 * Answer of leaving a message on a part-time job.
 */
public class PartTimePublish {
    private Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public class Msg {
        /**
         * An int, so an answer without status reads as 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
