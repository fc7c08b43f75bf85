/*
 * Chat screen built around an EaseChatFragment, set up from intent extras the same way as
 * Hx1Activity, with a helper that supplies custom chat rows. In onStart, tapping a message bubble
 * opens a transfer or part-time detail screen chosen from the message's extension attributes.
 * Tapping your own avatar opens your profile. Tapping someone else's avatar asks the server
 * through isManager whether you may manage that member. The reply either opens a private chat in
 * Hx1Activity or shows a bottom dialog to mute, unmute or message them. PublicStaticData carries
 * the current user's number and the values SetAdminActivity needs.
 */
package com.belvoro.university.hx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.CustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.activity.GroupsDyanmicActivity;
import com.belvoro.university.activity.MyInformationActivity;
import com.belvoro.university.activity.MyTransferDetailsActivity;
import com.belvoro.university.activity.PartTimeDetailsActivity;
import com.belvoro.university.activity.SetAdminActivity;
import com.belvoro.university.bean.RootBean;
import com.belvoro.university.bean.ding.IsAdminBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class HxActivity extends FragmentActivity {
	EaseChatFragment chatFragment;
	Fragment[] fragments;
	protected InputMethodManager inputMethodManager;
	private EaseChatMessageList messageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hx);
		fragments = new Fragment[3];
		chatFragment = new EaseChatFragment();
		Bundle args = new Bundle();
		args.putInt("chatType", getIntent().getIntExtra("userType", 0));
		args.putString("userId", getIntent().getStringExtra("userName"));
		chatFragment.setArguments(args);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.add(R.id.fragmentview_layout, chatFragment).show(chatFragment).commit();

		initChat();
		// Of the helper callbacks, only onSetCustomChatRowProvider does anything; it returns a
		// CustomChatRowProvider bound to this activity.
		chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
			@Override
			public void onSetMessageAttributes(EMMessage message) {
			}

			@Override
			public void onEnterToChatDetails() {
			}

			@Override
			public void onAvatarClick(String username) {

			}

			@Override
			public void onAvatarLongClick(String username) {

			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				return false;
			}

			@Override
			public void onMessageBubbleLongClick(EMMessage message) {

			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				return false;
			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return new CustomChatRowProvider(HxActivity.this);
			}
		});
	}

	/**
	 * Shows a bottom sheet for one member. hasBanned is a label, not a flag: only the exact string
	 * "已禁言" turns the first option into unmute. Any other value makes it open SetAdminActivity to
	 * mute. The message option opens a private chat, and cancel just closes the sheet.
	 */
	private void showChatDialog(final String username, final int mId, String hasBanned, final String nickname) {
		final Dialog mDialog = new Dialog(HxActivity.this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View vv = View.inflate(this, R.layout.show_set_admin_dialog, null);
		mDialog.setContentView(vv);
		// Listeners are bound right after show() in the same UI-thread call, so they are in place
		// before any click can be handled.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.show();
		TextView tv_set_silence = (TextView) vv.findViewById(R.id.tv_set_silence);
		TextView tv_send_msg = (TextView) vv.findViewById(R.id.tv_send_msg);
		TextView tv_cancel = (TextView) vv.findViewById(R.id.tv_cancel);
		if ("已禁言".equals(hasBanned)){
			tv_set_silence.setText("取消禁言");
			tv_set_silence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					// mId travels as text, so 42 becomes "42".
					cancelGag(mId + "");
				}
			});
		}else {
			tv_set_silence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					// These values reach SetAdminActivity through shared static fields rather than
					// intent extras, so they must be set before startActivity. Only the nickname
					// goes as an extra.
					PublicStaticData.mid=mId+"";
					PublicStaticData.type="gag";
					PublicStaticData.tochatName=username;
					Intent intent = new Intent(HxActivity.this, SetAdminActivity.class);
					intent.putExtra("nick",nickname);
					startActivity(intent);
				}
			});
		}
		tv_send_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				gotoChatActivity(username);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Posts the member id and the stored session id to the unmute endpoint. Status 0 shows the
	 * success toast, and any other status shows the server's description. A parse error, or a null
	 * msg that raises an exception, is caught and shown as the data-error toast.
	 */
	private void cancelGag(String mId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mId", mId);
		params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId",""));
		Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.cancelGag, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							Log.e("取消禁言", result);
							RootBean bean = JSON.parseObject(result, RootBean.class);
							if (bean.getMsg().getStatus() == 0) {
								T.showToast(HxActivity.this, "取消禁言成功");
							} else {
								T.showToast(HxActivity.this, bean.getMsg().getDesc());
							}
						} catch (Exception e) {
							e.printStackTrace();
							T.showToast(HxActivity.this, "数据异常！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only shows the check-network toast and changes
						// nothing.
						T.showToast(HxActivity.this, "请检查网络！");
					}
				});
	}

	/**
	 * Always passes userType 1, so Hx1Activity gets chatType 1 and shows its type-1 right button
	 * with this number as the id.
	 */
	private void gotoChatActivity(String mPhonenumber) {
		Intent intent1 = new Intent(this, Hx1Activity.class);
		intent1.putExtra("userType", 1);
		intent1.putExtra("userName", mPhonenumber);
		startActivity(intent1);
	}


	@Override
	protected void onStart() {
		super.onStart();
		messageList = chatFragment.getMessageList();
		if (messageList == null) {
			return;
		}
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

			@Override
			public boolean onBubbleClick(EMMessage message) {
				// An attribute lookup that throws HyphenateException ends in the outer catch,
				// which returns false.
				Intent intent;
				try {
					intent = new Intent(HxActivity.this,MyTransferDetailsActivity.class);
					String qzid = message.getStringAttribute("EXT_QZID");
					String qgd = message.getStringAttribute("EXT_ISQIUGOU");
					int id = 0;
					try {
						// EXT_QZID must be an integer string. For example, "123" gives id 123,
						// while "abc" fails to parse and returns false before any screen opens.
						id = Integer.parseInt(qzid);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					intent.putExtra("id",id);
					// "81" and "91" open the transfer details; any other type opens a part-time job
					if (qgd.equals("81")){
						// isBuy tells MyTransferDetailsActivity which kind of transfer this is:
						// true for "81", false for "91".
						intent.putExtra("isBuy",true);
					}else if (qgd.equals("91")){
						intent.putExtra("isBuy",false);
					}else {
						try {
							intent = new Intent(HxActivity.this,PartTimeDetailsActivity.class);
							intent.putExtra("id",Integer.parseInt(qzid));
							startActivity(intent);
							// Returns true here so the shared startActivity below is not reached
							// for part-time jobs.
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
					startActivity(intent);
					return true;
				} catch (HyphenateException e1) {
					e1.printStackTrace();
				}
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
				// myPhonenumber starts as "", so until it is set, every tapped avatar goes through
				// the server check.
				if (PublicStaticData.myPhonenumber.equals(username)) {
					startActivity(new Intent(HxActivity.this, MyInformationActivity.class));
				} else {
					isManager(username);
				}



			}

			@Override
			public void onUserAvatarLongClick(String username) {
				if (!username.equals(PublicStaticData.myPhonenumber)) {
					// A long press on another user's avatar replaces the input box's text with a
					// mention such as "@13800000000：". Your own avatar is ignored.
					EditText messageEdit = chatFragment.getInputMenu().getPrimaryMenu().getEditText();
					messageEdit.setText("@" + username + "：");
				}
			}
		});
		messageList.getMessageAdapter();
	}

	/**
	 * Posts the tapped member's number and the session id, then routes on the reply. With status
	 * 0, a member whose type is 1, or a caller whose myType is 0, goes straight to a private chat.
	 * Otherwise the management dialog opens. A non-zero status shows the server's description, and
	 * a parse exception shows the network-error toast.
	 */
	private void isManager(final String mPhonenumber) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhonenumber);
		params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId",""));
		Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.isManager, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.e("isAdmin", responseInfo.result);
							IsAdminBean bean = JSON.parseObject(responseInfo.result, IsAdminBean.class);
							if (bean.msg.getStatus() == 0) {
								int isGag = bean.data.isGag;
								int mId = bean.data.mId;
								int type = bean.data.type;
								int myType = bean.data.myType;
								String nickname = bean.data.nickname;
								// For example, type 2, myType 1 and isGag 1 open the dialog with
								// the unmute option, while isGag 0 offers mute instead.
								if (type == 1 || myType == 0){
									gotoChatActivity(mPhonenumber);
								}else {
									if (isGag == 1) {
										showChatDialog(mPhonenumber, mId,"已禁言",nickname);
									}else {
										showChatDialog(mPhonenumber,mId,"设置禁言",nickname);
									}
								}
							} else {
								T.showToast(HxActivity.this, bean.msg.getDesc());
							}
						} catch (Exception e) {
							e.printStackTrace();
							T.showToast(HxActivity.this, "网络异常！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// If the request fails outright, the tap still opens a private chat,
						// without the management option.
						gotoChatActivity(mPhonenumber);
					}
				});
	}

	/**
	 * Same title setup as in Hx1Activity. For both user types the intent's userName is passed as
	 * the id for the right button.
	 */
	private void initChat() {
		chatFragment.setTitleBackColor(getResources().getColor(R.color.write));
		chatFragment.setTitleTextColor(getResources().getColor(R.color.black));
		chatFragment.setLeftImage(R.drawable.top__btn_back,PublicStaticData.sessionId);
		int userType = getIntent().getIntExtra("userType", -1);
		if (userType == 1) {
			chatFragment.setRightImage(R.drawable.right, GroupsDyanmicActivity.class,getIntent().getStringExtra("userName"),1);
		} else if (userType == 2) {
			chatFragment.setRightImage(R.drawable.chengyuan, GroupsDyanmicActivity.class,getIntent().getStringExtra("userName"),2);
		}
	}

}
