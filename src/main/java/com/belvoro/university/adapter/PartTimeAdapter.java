/*
 * Binds the leave-message rows of a part-time job and starts reply mode when a row's reply button
 * is tapped. getView shows a plain message when messagedMid is null. When a reply-target name is
 * present, it instead shows a "回复@name:content" line with that name in blue. The per-row
 * PartTimeListener casts the context to PartTimeDetailsActivity to focus its reply field. It then
 * shows the keyboard, swaps the two bottom bars and records the reply flag and the target
 * message's m_id in shared preferences.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.activity.PartTimeDetailsActivity;
import com.belvoro.university.bean.PartJobMessage;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class PartTimeAdapter extends BaseAdapter{

	private Context context;
	private List<PartJobMessage> list;
	private LinearLayout ll_leave_msg;
	private LinearLayout ll_reply;
	private InputMethodManager manager;
	/**
	 * 兼职 留言
	 */
	public PartTimeAdapter(Context context, List<PartJobMessage> list,
			LinearLayout ll_leave_msg,
			LinearLayout ll_reply) {
		this.context = context;
		this.list = list;
		this.ll_leave_msg = ll_leave_msg;
		this.ll_reply = ll_reply;
		// The service is fetched once and reused by every row's listener to toggle the keyboard.
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v;
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so only new rows pay for the
		// findViewById lookups.
		if (view == null){
			v = LayoutInflater.from(context).inflate(R.layout.transfer_details_leave_msg_item,null);
			holder = new ViewHolder(v);
			v.setTag(holder); 
		}else{
			v = view;
			holder = (ViewHolder) v.getTag();
		}
		Library_T.getBitmapUtils(context).display(holder.iv,T.filterUrl(list.get(position).getImage()));
		Library_T.getBitmapUtils(context).configDefaultLoadFailedImage(R.mipmap.nopic);//加载失败的图片
		String date = Library_T.getDateStr(list.get(position).getCreateDate(), "yyyy-MM-dd HH:mm:ss");
		holder.tv_time.setText(date);
		Integer id = list.get(position).getMessagedMid();
		// A null messagedMid marks a top-level message; name and content are each written only
		// when non-null.
		if (id == null){
			if (list.get(position).getUsername() != null){
				holder.tv_name.setText(list.get(position).getUsername());
			}
			if (list.get(position).getContent() != null){
				holder.tv_context.setText(list.get(position).getContent());
			}
		}else {
			// For replies, the name and the blue reply line are written only when the target name
			// exists. Otherwise only the image and time are updated for this row.
			if (list.get(position).getMessageUserName() != null){
				holder.tv_name.setText(list.get(position).getUsername());
				String userName = list.get(position).getUsername();//回复的名字
				String replyName = list.get(position).getMessageUserName();//回复@谁的名字
				String content = list.get(position).getContent();//回复的内容
				String replyAll = "回复@"+ replyName +":" + content;
				SpannableStringBuilder builder = new SpannableStringBuilder (replyAll);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
				// An empty name would give the span range 3 to 3, so it is skipped; with "abc" the
				// span covers 3 to 6, just after the three-character "回复@" prefix.
				if (!TextUtils.isEmpty(replyName)){
					builder.setSpan(blueSpan, 3, 3+replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tv_context.setText(builder);
			}
		}
		// The listener is rebuilt on each bind so a recycled row replies to its current position,
		// not the one it showed before.
		holder.tv_reply.setOnClickListener(new PartTimeListener(position));
		return v;
	}
	
	class ViewHolder{
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_context;
		private TextView tv_reply;
		private CircleImageView iv;
		public ViewHolder(View view) {
			iv = (CircleImageView) view.findViewById(R.id.civ_transfer_details_leave_msg_item_portrait);
			tv_name = (TextView)view.findViewById(R.id.tv_transfer_details_leave_msg_name);
			tv_time = (TextView) view.findViewById(R.id.tv_transfer_details_leave_msg_time);
			tv_context = (TextView) view.findViewById(R.id.tv_transfer_details_leave_msg_context);
			tv_reply = (TextView) view.findViewById(R.id.tv_transfer_details_leave_msg_reply);
		}
		
	}
	class PartTimeListener implements OnClickListener{
		int position;
		public PartTimeListener(int position) {
			this.position = position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			((PartTimeDetailsActivity)context).getReply().requestFocus();
			// The soft keyboard is toggled right after the reply field takes focus, so typing goes
			// into that field.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出键盘
			ll_leave_msg.setVisibility(View.GONE);
			ll_reply.setVisibility(View.VISIBLE);
			// Saved with commit, this boolean marks that the next send is a reply.
			Lib_StaticClass.preferences.edit().putBoolean("partTimeReply", true).commit();//回复状态
			Integer id = list.get(position).getM_id();
			// The id is saved as a string, and a null m_id becomes an empty string, so a reader
			// always finds a string; an m_id of 42 is stored as "42".
			if (id == null){
				Lib_StaticClass.preferences.edit().putString("partTimeReplyId", "").commit();//回复id
			}else{
				Lib_StaticClass.preferences.edit().putString("partTimeReplyId", id+"").commit();//回复id
			}
		}
	}

}
