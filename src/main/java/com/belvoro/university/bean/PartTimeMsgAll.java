package com.belvoro.university.bean;

import java.util.List;

/**
 * A further page of a part-time job's messages.
 */
public class PartTimeMsgAll {
    /**
     * There is no msg part, so this answer's status is not read.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Null when the answer carries no messages, so check before iterating.
         */
        private List<PartJobMessage> partJobMessage;

        public List<PartJobMessage> getPartJobMessage() {
            return partJobMessage;
        }

        public void setPartJobMessage(List<PartJobMessage> partJobMessage) {
            this.partJobMessage = partJobMessage;
        }

        /** One message, with the same fields as the details' message list. */
        public class PartJobMessage extends com.belvoro.university.bean.PartJobMessage {
        }
    }
}
