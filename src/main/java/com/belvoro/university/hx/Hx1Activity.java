/*
 * Hosts a chat fragment that takes its chat type and peer id from the launching intent's
 * "userType" and "userName" extras. After the fragment is added, initChat styles its title bar and
 * picks a right-hand button by user type. When the activity starts, a click listener is attached
 * to the fragment's message list if the list already exists. HxActivity.gotoChatActivity opens
 * this screen with userType 1 and a phone number as userName.
 */
package com.belvoro.university.hx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment_01;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.belvoro.university.R;
import com.belvoro.university.activity.GroupsDyanmicActivity;

public class Hx1Activity extends FragmentActivity {
	EaseChatFragment_01 chatFragment;
	private EaseChatMessageList messageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hx1);
		chatFragment = new EaseChatFragment_01();
		Bundle args = new Bundle();
		// The "userType" extra becomes the fragment's "chatType" argument with default 0. initChat
		// reads the same extra with default -1, so a missing extra gives chatType 0 and no right
		// button.
		args.putInt("chatType", getIntent().getIntExtra("userType", 0));
		args.putString("userId", getIntent().getStringExtra("userName"));
		chatFragment.setArguments(args);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.add(R.id.fragmentview1_layout, chatFragment).show(chatFragment).commit();

		initChat();
	}
	@Override
	protected void onStart() {
			super.onStart();
			// The list is null until the fragment has built it; in that case no listener is
			// attached and onStart returns early.
			messageList = chatFragment.getMessageList();
			if (messageList == null) {
				return;
			}
			messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
				
				@Override
				public boolean onBubbleClick(EMMessage message) {
					return false;
				}
				
				@Override
				public void onBubbleLongClick(EMMessage message) {
					
				}
				
				@Override
				public void onResendClick(EMMessage message) {
					
				}
				
				@Override
				public void onUserAvatarClick(String username) {
				}
				
				@Override
				public void onUserAvatarLongClick(String username) {
				}
			});
			messageList.getMessageAdapter();
		}
	private void initChat() {
		chatFragment.setTitleBackColor(getResources().getColor(R.color.write));
		chatFragment.setTitleTextColor(getResources().getColor(R.color.black));
		// The back button is given the process-wide session id from PublicStaticData.
		chatFragment.setLeftImage(R.drawable.top__btn_back,PublicStaticData.sessionId);
		int userType = getIntent().getIntExtra("userType", -1);
		// userType 1 shows the "right" icon with the userName as group id and type 1. userType 2
		// shows the "chengyuan" icon with type 2. Any other value leaves the right button unset.
		if (userType == 1) {
			String groupId = getIntent().getStringExtra("userName");
			chatFragment.setRightImage(R.drawable.right,GroupsDyanmicActivity.class,groupId,1);
		} else if (userType == 2) {
			chatFragment.setRightImage(R.drawable.chengyuan, GroupsDyanmicActivity.class,getIntent().getStringExtra("userName"),2);
		}
	}
}
