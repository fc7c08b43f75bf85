/*
 * Two parts with private fields, getters and setters: msg with the status and desc, and data with
 * one image URL.
 */
package com.belvoro.university.bean;

/**
 * QR code response: the URL of the member's QR image.
 */
public class QRCodeBean {
    private Data data;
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

    public class Data {
        /**
         * Only a URL string; nothing here fetches or checks it.
         */
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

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
