// Stand-in for the chat UI kit's EaseChatMessageList: a ListView of a conversation's messages, rows
// built in code (avatar, sender, bubble; the current user's on the right). Avatar and bubble clicks
// go to the item click listener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.CircleImageView1;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private MessageListItemClickListener listener;
    private EaseCustomChatRowProvider rowProvider;

    public EaseChatMessageList(Context context) {
        super(context);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.listener = listener;
    }

    public BaseAdapter getMessageAdapter() {
        return adapter;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
        rowProvider = provider;
        adapter.notifyDataSetChanged();
    }

    /** Shows these messages and scrolls to the last one. */
    public void setMessages(List<EMMessage> list) {
        messages.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call builds a new row and ignores convertView, unlike the kit's message adapter,
         * which reuses rows, so custom bubbles are created again whenever a row scrolls back into
         * view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = messages.get(position);
            boolean mine = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            Context context = getContext();

            CircleImageView1 avatar = new CircleImageView1(context);
            avatar.setImageResource(android.R.drawable.sym_def_app_icon);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onUserAvatarClick(message.getFrom());
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onUserAvatarLongClick(message.getFrom());
                    return true;
                }
            });

            View bubble = rowProvider == null ? null : rowProvider.getCustomChatRow(message);
            if (bubble == null) {
                TextView text = new TextView(context);
                text.setText(message.getBody().getMessage());
                bubble = text;
            }
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(6));
            background.setColor(mine ? 0xFFA8E080 : 0xFFEEEEEE);
            bubble.setBackground(background);
            bubble.setPadding(dp(8), dp(6), dp(8), dp(6));
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result of onBubbleClick is ignored here; in the kit, a false result lets
                    // the row run its default bubble action instead.
                    if (listener != null) listener.onBubbleClick(message);
                }
            });
            bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onBubbleLongClick(message);
                    return true;
                }
            });

            TextView name = new TextView(context);
            name.setText(message.getFrom());
            name.setTextSize(12);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(mine ? Gravity.END : Gravity.START);
            column.addView(name);
            column.addView(bubble);

            LinearLayout row = new LinearLayout(context);
            row.setPadding(dp(8), dp(6), dp(8), dp(6));
            row.setGravity(mine ? Gravity.END : Gravity.START);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            avatarParams.setMargins(dp(6), 0, dp(6), 0);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            if (mine) {
                row.addView(column, columnParams);
                row.addView(avatar, avatarParams);
            } else {
                row.addView(avatar, avatarParams);
                row.addView(column, columnParams);
            }
            return row;
        }
    }
}
