/*
 * Binds the leave-message rows of a transfer's detail screen and turns a tap on a row's reply
 * button into reply mode on the hosting screen. getView fills each recycled row from the Message
 * at its position. A row shows either a plain message or a "回复@name:content" line with the target
 * name in blue. Each bind attaches a new MyReplyClickListener that holds that position. On tap,
 * the listener stores the author's name in PublicStaticData.huifuname and the member id in shared
 * preferences, then swaps the leave-message bar for the reply bar. The context must be a
 * MyTransferDetailsActivity, because the listener casts it to reach the reply field.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.activity.MyTransferDetailsActivity;
import com.belvoro.university.bean.Message;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

/**
 * 我的转让下的详情界面的listview适配器
 */

public class MyTransferDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list;
	/**
	 * The activity owns both bottom bars; this adapter only toggles their visibility, hiding this
	 * one and showing ll_reply when a reply starts.
	 */
	private LinearLayout ll_leave_msg;
	private LinearLayout ll_reply;
	private InputMethodManager manager;

	public MyTransferDetailsAdapter(Context context, List<Message> msgList,
			LinearLayout ll_leave_msg, LinearLayout ll_reply) {
		this.context = context;
		this.list = msgList;
		this.ll_leave_msg = ll_leave_msg;
		this.ll_reply = ll_reply;
		// The service is looked up once here, so each click can toggle the keyboard without
		// fetching it again.
		manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are just positions, so they shift whenever the list changes.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A recycled row is reused when one is passed in; the holder cached in its tag avoids
		// repeated findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.transfer_details_leave_msg_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Library_T.getBitmapUtils(context).display(viewHolder.iv,
				T.filterUrl(list.get(i).getHeadImg()));
		Library_T.getBitmapUtils(context).configDefaultLoadFailedImage(
				R.mipmap.nopic);// 加载失败的图片
		String date = Library_T.getDateStr(list.get(i).getCreateDate(),
				"yyyy-MM-dd HH:mm:ss");
		viewHolder.tv_time.setText(date);
		String content = list.get(i).getContent();
		// A null messagedMid marks a top-level message and hides the two reply-name views.
		// Otherwise the row is treated as a reply, and a reply with a null replyName falls back to
		// plain name and content.
		if (list.get(i).getMessagedMid() == null) {
			viewHolder.tv_reply_name.setVisibility(View.GONE);
			viewHolder.tv_reply1.setVisibility(View.GONE);
			String name = list.get(i).getUsername();
			viewHolder.tv_name.setText(name == null ? "" : name);
			viewHolder.tv_context.setText(content == null ? "" : content);
		} else {
			String replyName = list.get(i).getReplayName();
			String userName = list.get(i).getUsername();
			if (replyName != null) {
				viewHolder.tv_name.setText(userName);
				String replyAll = "回复@" + replyName + ":" + content;
				SpannableStringBuilder spannableString = new SpannableStringBuilder(
						replyAll);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
				// "回复@" is three characters, so the name starts at index 3; for replyName "abc"
				// the span covers 3 to 6, colouring only the name and leaving the colon and
				// content in the default colour.
				spannableString.setSpan(span, 3, 3 + replyName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_context.setText(spannableString);
			} else {
				viewHolder.tv_name.setText(userName == null ? "" : userName);
				viewHolder.tv_context.setText(content == null ? "" : content);
			}
		}
		// A new listener is set on every bind because recycled rows move between positions, and a
		// listener left from an earlier bind would point at the wrong message.
		viewHolder.tv_reply.setOnClickListener(new MyReplyClickListener(i));
		return view;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_context;
		private TextView tv_reply;
		private TextView tv_reply_name;
		private TextView tv_reply1;
		private CircleImageView iv;// 头像

		public ViewHolder(View view) {
			iv = (CircleImageView) view
					.findViewById(R.id.civ_transfer_details_leave_msg_item_portrait);
			tv_name = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_name);
			tv_time = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_time);
			tv_context = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_context);
			tv_reply = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_reply);
			tv_reply_name = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_name_reply);
			tv_reply1 = (TextView) view
					.findViewById(R.id.tv_transfer_details_leave_msg_name_);
		}
	}

	class MyReplyClickListener implements OnClickListener {
		private int position;

		public MyReplyClickListener(int position) {
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View view) {
			// The name must be stored first, because the hint built two lines below reads it back
			// from PublicStaticData.
			PublicStaticData.huifuname = list.get(position).getUsername();// 回复人的名字
			((MyTransferDetailsActivity) context).getReply().requestFocus();
			((MyTransferDetailsActivity) context).getReply().setHint(
					"回复" + PublicStaticData.huifuname);
			ll_reply.setVisibility(View.VISIBLE);
			ll_leave_msg.setVisibility(View.GONE);
			// This toggles the soft keyboard, and the focus request above makes the activity's
			// reply field its target.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出键盘
			EditText et_reply = (EditText) ll_reply
					.findViewById(R.id.et_my_transfewr_details_tv_reply);
			TextView tv_reply = (TextView) ll_reply
					.findViewById(R.id.tv_details_publish_tv_reply);
			Lib_StaticClass.preferences.edit().putBoolean("isReply", true)
					.commit();
			// Both preference writes use commit, so isReply and the author's member id under
			// replayId are saved before onClick returns.
			int id = list.get(position).getMemberId();
			Lib_StaticClass.preferences.edit().putInt("replayId", id).commit();// 回复的用户id
		}
	}
}
