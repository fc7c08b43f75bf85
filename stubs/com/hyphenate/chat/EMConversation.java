// Stand-in for the chat SDK's EMConversation: the current user's view of one conversation (a peer's
// user id or a group id) over the chat manager's in-memory store.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat }

    private final String id;
    private final EMConversationType type;
    private final String owner;

    EMConversation(String id, EMConversationType type, String owner) {
        this.id = id;
        this.type = type;
        this.owner = owner;
    }

    public String getUserName() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** Messages in the order they were sent. */
    public List<EMMessage> getAllMessages() {
        return EMClient.getInstance().chatManager().messagesOf(owner, id);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> messages = getAllMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return EMClient.getInstance().chatManager().unreadCount(owner, id);
    }

    public void markAllMessagesAsRead() {
        EMClient.getInstance().chatManager().markRead(owner, id);
    }
}
