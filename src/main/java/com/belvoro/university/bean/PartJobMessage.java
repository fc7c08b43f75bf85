/*
 * Holds the writer's id, name and image, the message text and time, the message's own id and job
 * id, and for a reply the answered member's id and name. Every numeric id is a boxed Integer, so
 * any of them may be null. PartTimeMsgAll nests an empty subclass, which gives further pages the
 * same fields.
 */
package com.belvoro.university.bean;

/**
 * One message on a part-time job as the details list shows it. m_id: its writer; messagedMid and
 * messageUserName: the member it answers (null for a plain message).
 */
public class PartJobMessage {
    /**
     * Compare it with messagedMid using equals, not ==, because both are Integer.
     */
    private Integer m_id;
    private String username;
    private String content;
    /**
     * A primitive long, unlike the ids, so an unset time reads as 0 rather than null.
     */
    private long createDate;
    private Integer id;
    private String image;
    private Integer partJobId;
    private Integer messagedMid;
    private String messageUserName;

    public Integer getM_id() {
        return m_id;
    }

    public void setM_id(Integer m_id) {
        this.m_id = m_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPartJobId() {
        return partJobId;
    }

    public void setPartJobId(Integer partJobId) {
        this.partJobId = partJobId;
    }

    public Integer getMessagedMid() {
        return messagedMid;
    }

    public void setMessagedMid(Integer messagedMid) {
        this.messagedMid = messagedMid;
    }

    public String getMessageUserName() {
        return messageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        this.messageUserName = messageUserName;
    }
}
