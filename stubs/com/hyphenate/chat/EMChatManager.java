// Stand-in for the chat SDK's EMChatManager: every message sent in this process is kept in memory and
// filed under its receiver (a user id, or a group id for group chat). The current user sees the
// conversations of the groups they are in, the messages addressed to them (filed by sender) and those
// they sent (filed by receiver). Read marks and deleted conversations are kept per user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<>();
    private final Map<String, Set<EMMessage>> readBy = new HashMap<>();
    private final Map<String, Set<EMMessage>> hiddenFor = new HashMap<>();

    EMChatManager() {
    }

    /** Messages are held in memory already: nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Files the message at once, unlike the SDK, which sends in the background and reports through
     * the message's callback.
     */
    public synchronized void sendMessage(EMMessage message) {
        messages.add(message);
        if (!message.unread && message.getFrom() != null) {
            marks(readBy, message.getFrom()).add(message);
        }
    }

    /** A snapshot of the current user's non-empty conversations, keyed by conversation id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = user();
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (EMMessage m : messages) {
            String id = conversationId(m, user);
            if (id != null && !result.containsKey(id) && !marks(hiddenFor, user).contains(m)) {
                result.put(id, new EMConversation(id, typeOf(m), user));
            }
        }
        return result;
    }

    /** The current user's conversation with a user or group, empty if nothing was sent yet. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return new EMConversation(id, type, user());
    }

    /** Hides the conversation's messages so far from the current user; later ones show it again. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        List<EMMessage> list = messagesOf(user(), id);
        marks(hiddenFor, user()).addAll(list);
        return !list.isEmpty();
    }

    synchronized List<EMMessage> messagesOf(String user, String id) {
        List<EMMessage> list = new ArrayList<>();
        Set<EMMessage> hidden = marks(hiddenFor, user);
        for (EMMessage m : messages) {
            if (id != null && id.equals(conversationId(m, user)) && !hidden.contains(m)) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized int unreadCount(String user, String id) {
        int count = 0;
        Set<EMMessage> read = marks(readBy, user);
        for (EMMessage m : messagesOf(user, id)) {
            if (!read.contains(m)) {
                count++;
            }
        }
        return count;
    }

    synchronized void markRead(String user, String id) {
        marks(readBy, user).addAll(messagesOf(user, id));
    }

    private static String user() {
        return EMClient.getInstance().getCurrentUser();
    }

    /** The conversation a message belongs to for the user, or null when the user can't see it. */
    private String conversationId(EMMessage m, String user) {
        if (user == null) {
            return null;
        }
        if (m.getChatType() == EMMessage.ChatType.GroupChat) {
            return joined(user, m.getTo()) ? m.getTo() : null;
        }
        if (user.equals(m.getFrom())) {
            return m.getTo();
        }
        return user.equals(m.getTo()) ? m.getFrom() : null;
    }

    /** A user is in a group once they have sent to it (the app greets its school's group first thing). */
    private boolean joined(String user, String group) {
        for (EMMessage m : messages) {
            if (m.getChatType() == EMMessage.ChatType.GroupChat && user.equals(m.getFrom()) && group.equals(m.getTo())) {
                return true;
            }
        }
        return false;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage m) {
        return m.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    private static Set<EMMessage> marks(Map<String, Set<EMMessage>> map, String user) {
        String key = String.valueOf(user);
        Set<EMMessage> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        return set;
    }
}
