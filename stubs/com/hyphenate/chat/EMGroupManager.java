// Stand-in for the chat SDK's EMGroupManager: groups live in memory, so loading them does nothing.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
