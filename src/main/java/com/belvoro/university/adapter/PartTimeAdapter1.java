/*
 * Lists the leave messages on one of the user's own part-time job posts and lets each be deleted
 * after confirmation. getView fills rows much like the other message adapters but wires a delete
 * button in place of reply. Tapping it opens a yes/no dialog, and "是" calls delete, which POSTs
 * the session id and the message id to Url.delPartJobMessage. On a response with status 0 the row
 * is removed from the shared list, the count label passed in as numbertext is rewritten and the
 * list is redrawn. Any other status only shows a failure toast.
 */
package com.belvoro.university.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.DeleteMsgBean;
import com.belvoro.university.bean.PartJobMessage;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

/**
 * 兼职
 */

public class PartTimeAdapter1 extends BaseAdapter {

	private Context context;
	private List<PartJobMessage> list;
	/**
	 * This is the hosting screen's message-count label, kept in step with the list after each
	 * successful delete.
	 */
	TextView numbertext;

	public PartTimeAdapter1(Context context, List<PartJobMessage> list,
			TextView numbertext) {
		this.context = context;
		this.list = list;
		this.numbertext = numbertext;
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
	public View getView(final int position, View view, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (view == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.my_partime_detail_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			v = view;
			holder = (ViewHolder) v.getTag();
		}
		Library_T.getBitmapUtils(context).display(holder.iv,
				T.filterUrl(list.get(position).getImage()));
		Library_T.getBitmapUtils(context).configDefaultLoadFailedImage(
				R.mipmap.nopic);// 加载失败的图片
		String date = Library_T.getDateStr(list.get(position).getCreateDate(),
				"yyyy-MM-dd HH:mm:ss");
		holder.tv_time.setText(date);
		Integer id = list.get(position).getMessagedMid();
		this.id = list.get(position).getId();
		// The name is set on every bind here; the top-level branch below sets it again only when
		// it is non-null.
		holder.tv_name.setText(list.get(position).getUsername());
		if (id == null) {
			if (list.get(position).getUsername() != null) {
				holder.tv_name.setText(list.get(position).getUsername());
			}
			if (list.get(position).getContent() != null) {
				holder.tv_context.setText(list.get(position).getContent());
			}
		} else {
			// Replies get the "回复@name:content" line only when the target name exists; the name is
			// coloured from index 3 to 3 plus its length.
			if (list.get(position).getMessageUserName() != null) {
				String userName = list.get(position).getUsername();// 回复的名字
				String replyName = list.get(position).getMessageUserName();// 回复@谁的名字
				String content = list.get(position).getContent();// 回复的内容
				String replyAll = "回复@" + replyName + ":" + content;
				SpannableStringBuilder builder = new SpannableStringBuilder(
						replyAll);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(
						Color.BLUE);
				// setSpan throws when the range falls outside the text; the exception is printed
				// and the row keeps its text without colour.
				try {
					builder.setSpan(blueSpan, 3, 3 + replyName.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tv_context.setText(builder);
			}
		}
		// The delete listener is rebuilt on each bind so a recycled row deletes the message at its
		// current position.
		holder.tv_delete.setOnClickListener(new MyListener(position));
		return v;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_context;
		private TextView tv_delete;
		private CircleImageView iv;

		public ViewHolder(View view) {
			iv = (CircleImageView) view
					.findViewById(R.id.civ_my_partime_detail_item);
			tv_name = (TextView) view
					.findViewById(R.id.tv_my_partime_detail_item_name);
			tv_time = (TextView) view
					.findViewById(R.id.tv_my_partime_detail_item_time);
			tv_context = (TextView) view
					.findViewById(R.id.tv_my_partime_detail_item_context);
			tv_delete = (TextView) view
					.findViewById(R.id.my_partime_detail_item_delete);
		}
	}

	private Integer id;

	class MyListener implements OnClickListener {
		private int position;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 删除留言通知
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("删除留言");
			builder.setMessage("是否删除？");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is closed before the request starts; delete returns at
							// once and the response arrives later in its callback.
							delete(position);
						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}

	}

	/**
	 * Sends the delete request for the row at position. The session id comes from preferences and
	 * defaults to an empty string when none is stored. The list is changed only inside the success
	 * callback.
	 */
	private void delete(final int position) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String sessionId = Lib_StaticClass.preferences.getString("sessionId",
				"");
		params.addBodyParameter("sessionId", sessionId);
		// The message's own id goes in as the decimal string form of getId().
		params.addBodyParameter("pmIds", list.get(position).getId() + "");
		http.send(
				HttpRequest.HttpMethod.POST,
				Url.delPartJobMessage,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							DeleteMsgBean data = JSON.parseObject(result,
									DeleteMsgBean.class);
							// Status 0 is the only case treated as success; a parse error or a
							// missing msg lands in the empty catch and changes nothing.
							if (data.getMsg().getStatus() == 0) {
								T.showToast(context, "删除成功");
								// The row is removed before the label is rewritten, so the count
								// reflects the new size: with 3 messages, one delete gives
								// "留言（2）", and deleting the last one leaves just "留言".
								list.remove(position);
								if (list.size() == 0) {
									numbertext.setText("留言");
								} else {
									numbertext.setText("留言（" + list.size() + "）");
								}
								// The redraw is needed so the ListView drops the removed row and
								// re-binds later rows to their shifted positions.
								PartTimeAdapter1.this.notifyDataSetChanged();
							} else {
								T.showToast(context, "删除失败");
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
