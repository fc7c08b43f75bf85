// Stand-in for the chat SDK's EMMessage: a text message (sender, receiver, chat type, time, text and
// string/int attributes), created by createTxtSendMessage for the current user.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    public enum Type { TXT, LOCATION }

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    boolean unread;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(text);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, content);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /**
     * This stub always returns TXT, whereas the SDK returns the body's type, such as LOCATION.
     */
    public Type getType() {
        return Type.TXT;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** A message sent with unread true also counts as unread for its sender. */
    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    /** The attribute as text (an int attribute gives its digits); throws when it was never set. */
    public String getStringAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return String.valueOf(value);
    }
}
