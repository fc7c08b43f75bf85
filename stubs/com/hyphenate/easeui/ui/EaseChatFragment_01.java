// Stand-in for the chat UI kit's EaseChatFragment_01: the same chat screen as EaseChatFragment, used
// by the app for one-to-one chats.
package com.hyphenate.easeui.ui;

public class EaseChatFragment_01 extends EaseChatFragment {
}
