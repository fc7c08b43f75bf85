/*
 * Models the response for one part-time job: a Data holding a PartJobInfo, which in turn holds the
 * job's fields and a list of PartJobMessageList entries, plus a Msg with a desc text and an int
 * status. Every nested class is a non-static inner class, so each instance keeps a reference to
 * its enclosing instance; it must be built from one, for example info.new PartJobMessageList(),
 * and Java serialization of a nested object also writes the objects that enclose it. The types
 * only store values; no method checks or derives anything.
 */
package com.belvoro.university.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail response for one part-time job. The class is marked Serializable, and so are its inner
 * types Data, Msg and the nested job and message classes.
 */
public class PartTimeDetails implements Serializable{

    /**
     * Both parts start null; calling getData().getPartJobInfo() while data is unset throws
     * NullPointerException.
     */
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

    public class Data implements Serializable {

        private PartJobInfo partJobInfo;

        public void setPartJobInfo(PartJobInfo partJobInfo) {
            this.partJobInfo = partJobInfo;
        }

        public PartJobInfo getPartJobInfo() {
            return partJobInfo;
        }

        /**
         * Holds one job's details; id and ptId are int and read 0 when unset, while needCount,
         * wages and linkPhone are kept as String, so any arithmetic on them needs parsing first.
         */
        public class PartJobInfo implements Serializable {
            private String address;
            private int id;
            private String introduce;
            private String linkman;
            private String needCount;
            private String linkPhone;
            private String name;
            private String workTime;
            private int ptId;
            private String wages;
            /**
             * Null until setPartJobMessageList is called; the setter keeps the caller's list
             * itself, so later changes to that list show through this getter.
             */
            private List<PartJobMessageList> partJobMessageList;

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setLinkPhone(String linkPhone) {
                this.linkPhone = linkPhone;
            }

            public String getLinkPhone() {
                return linkPhone;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAddress() {
                return address;
            }

            public void setNeedCount(String needCount) {
                this.needCount = needCount;
            }

            public String getNeedCount() {
                return needCount;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setWorkTime(String workTime) {
                this.workTime = workTime;
            }

            public String getWorkTime() {
                return workTime;
            }

            public void setPartJobMessageList(List<PartJobMessageList> partJobMessageList) {
                this.partJobMessageList = partJobMessageList;
            }

            public List<PartJobMessageList> getPartJobMessageList() {
                return partJobMessageList;
            }

            public void setLinkman(String linkman) {
                this.linkman = linkman;
            }

            public String getLinkman() {
                return linkman;
            }

            public void setPtId(int ptId) {
                this.ptId = ptId;
            }

            public int getPtId() {
                return ptId;
            }

            /**
             * messageListSize is a separate boxed field, not computed from partJobMessageList, so
             * it can differ from the list's actual size unless whatever fills the bean keeps the
             * two in step.
             */
            public Integer getMessageListSize() {
                return messageListSize;
            }

            public void setMessageListSize(Integer messageListSize) {
                this.messageListSize = messageListSize;
            }
            /**
             * Integer, not int: it reads null until set, and unboxing it into an int, as in int n
             * = getMessageListSize(), then throws NullPointerException.
             */
            private Integer messageListSize;
            public void setWages(String wages) {
                this.wages = wages;
            }

            public String getWages() {
                return wages;
            }

            /**
             * One message on the job; its ids id, partJobId, m_id and messagedMid are boxed
             * Integer, so each reads null when absent and unboxing it then throws
             * NullPointerException.
             */
            public class PartJobMessageList implements Serializable {
                private String content;
                private Integer id;
                private String username;
                private String image;
                private Integer partJobId;
                /**
                 * createDate is a primitive long, unlike the boxed ids, so an absent value reads 0
                 * rather than null.
                 */
                private long createDate;
                private Integer m_id;
                /**
                 * username and messageUserName are separate fields; nothing here sets one from the
                 * other.
                 */
                private String messageUserName;
                public Integer getM_id() {
                    return m_id;
                }

                public void setM_id(Integer m_id) {
                    this.m_id = m_id;
                }

                public String getMessageUserName() {
                    return messageUserName;
                }

                public void setMessageUserName(String messageUserName) {
                    this.messageUserName = messageUserName;
                }

                public Integer getMessagedMid() {
                    return messagedMid;
                }

                public void setMessagedMid(Integer messagedMid) {
                    this.messagedMid = messagedMid;
                }

                /**
                 * Declared after its accessors; Java field order has no effect on them.
                 */
                private Integer messagedMid;

                public void setContent(String content) {
                    this.content = content;
                }

                public String getContent() {
                    return content;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public Integer getId() {
                    return id;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getUsername() {
                    return username;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getImage() {
                    return image;
                }

                public void setPartJobId(Integer partJobId) {
                    this.partJobId = partJobId;
                }

                public Integer getPartJobId() {
                    return partJobId;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public long getCreateDate() {
                    return createDate;
                }
            }
        }
    }

    /**
     * Status part: desc is text and status an int that reads 0 until set, so 0 cannot be told
     * apart from a missing status.
     */
    public class Msg implements Serializable {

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
