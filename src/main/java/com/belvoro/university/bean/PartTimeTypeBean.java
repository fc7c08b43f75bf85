/*
 * Type list with a check flag per type: msg carries the status and desc, and data.types holds the
 * types. ClassifyBean and PartTimeCategory extend it without adding members, so they share this
 * exact shape.
 */
package com.belvoro.university.bean;

import java.util.List;

/**
 * Part-time types for the publish screen's type list; check marks the picked one.
 */
public class PartTimeTypeBean {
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
        private List<Types> types;

        public List<Types> getTypes() {
            return types;
        }

        public void setTypes(List<Types> types) {
            this.types = types;
        }

        public class Types {
            private int id;
            private String name;
            /**
             * Defaults to false. It is not tied to id, so several types can be checked at once.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCheck() {
                return check;
            }

            /**
             * To move a single selection, clear check on every type and then set it on the picked
             * one; nothing here does that.
             */
            public void setCheck(boolean check) {
                this.check = check;
            }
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
