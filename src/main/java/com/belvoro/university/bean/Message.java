/*
 * Holds a message's writer (memberId, username, headImg), its text and time, and for a reply the
 * member answered. Fields are private with getters and setters. LeaveMsgPage, PublishLeaveMsg and
 * TransferDetails each nest an empty subclass of it, so all of them share these fields.
 */
package com.belvoro.university.bean;

/**
 * 一条留言；messagedMid 为被回复的人的id，不是回复时为null
 */
public class Message {
    private int id;
    private int memberId;
    /**
     * Boxed, so it can be null. Compare two ids with equals: == on Integer compares references
     * once values leave the small cached range, for example above 127.
     */
    private Integer messagedMid;
    private String username;
    private String replayName;
    private String headImg;
    private String content;
    private long createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public Integer getMessagedMid() {
        return messagedMid;
    }

    public void setMessagedMid(Integer messagedMid) {
        this.messagedMid = messagedMid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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
}
