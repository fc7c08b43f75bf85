// Stand-in for the chat UI kit's EaseChatFragment: a chat screen built in code for the conversation
// named by the arguments "userId" and "chatType" (2 = group, else one-to-one). A title bar (back
// image that finishes the activity, the conversation id, a right image that opens the class it was
// given), the messages, and an input box whose send button sends a text message through EMClient.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Only group (2) is treated differently here; any other chatType is handled as a one-to-one
     * chat, whereas the kit also has a chat room type that joins the room before showing it.
     */
    private static final int CHATTYPE_GROUP = 2;

    private String toChatUsername;
    private int chatType;
    private EaseChatFragmentHelper helper;
    private EaseChatMessageList messageList;
    private EaseChatInputMenu inputMenu;
    private LinearLayout titleBar;
    private TextView titleView;
    private ImageView leftView, rightView;
    private Integer titleBackColor, titleTextColor;
    private int leftImage, rightImage;
    private Class<?> rightClass;
    private String rightId;
    private int rightType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", 1);
        Context context = getActivity();
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad);
        leftView = new ImageView(context);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText(toChatUsername);
        rightView = new ImageView(context);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) helper.onEnterToChatDetails();
                Intent intent = new Intent(getActivity(), rightClass);
                intent.putExtra("userId", rightId);
                intent.putExtra("chatType", rightType);
                startActivity(intent);
            }
        });
        titleBar.addView(leftView);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(rightView);

        messageList = new EaseChatMessageList(context);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return helper != null && helper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (helper != null) helper.onMessageBubbleLongClick(message);
            }

            @Override
            public void onResendClick(EMMessage message) {
                // messages are never lost here, so there is nothing to resend
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (helper != null) helper.onAvatarClick(username);
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (helper != null) helper.onAvatarLongClick(username);
            }
        });
        if (helper != null) {
            messageList.setCustomChatRowProvider(helper.onSetCustomChatRowProvider());
        }

        inputMenu = new EaseChatInputMenu(context);
        inputMenu.getPrimaryMenu().getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyTitleBar();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages that arrive while this screen is open appear only on the next resume or send,
        // because this stub registers no message listener; the kit's fragment listens for incoming
        // messages and refreshes at once.
        refresh();
    }

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        this.helper = helper;
        if (messageList != null) {
            messageList.setCustomChatRowProvider(helper.onSetCustomChatRowProvider());
        }
    }

    public EaseChatMessageList getMessageList() {
        return messageList;
    }

    public EaseChatInputMenu getInputMenu() {
        return inputMenu;
    }

    public void setTitleBackColor(int color) {
        titleBackColor = color;
        applyTitleBar();
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        applyTitleBar();
    }

    /** The back image; the session id is not needed by this stand-in. */
    public void setLeftImage(int resId, String sessionId) {
        leftImage = resId;
        applyTitleBar();
    }

    /** The right image, which opens cls with the extras "userId" = id and "chatType" = type. */
    public void setRightImage(int resId, Class<?> cls, String id, int type) {
        rightImage = resId;
        rightClass = cls;
        rightId = id;
        rightType = type;
        applyTitleBar();
    }

    private void applyTitleBar() {
        if (titleBar == null) {
            return;
        }
        if (titleBackColor != null) titleBar.setBackgroundColor(titleBackColor);
        if (titleTextColor != null) titleView.setTextColor(titleTextColor);
        leftView.setImageResource(leftImage != 0 ? leftImage : android.R.drawable.ic_media_previous);
        rightView.setVisibility(rightClass != null ? View.VISIBLE : View.INVISIBLE);
        if (rightImage != 0) rightView.setImageResource(rightImage);
    }

    private EMConversation conversation() {
        return EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
    }

    /** Marks the conversation read and shows its messages. */
    private void refresh() {
        EMConversation conversation = conversation();
        conversation.markAllMessagesAsRead();
        messageList.setMessages(conversation.getAllMessages());
    }

    private void sendTextMessage() {
        EditText edit = inputMenu.getPrimaryMenu().getEditText();
        String text = edit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (helper != null) helper.onSetMessageAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        edit.setText("");
        refresh();
    }
}
