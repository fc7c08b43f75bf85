/*
 * Collects a part-time job posting from a form, checks it field by field, and posts it with the
 * stored sessionId to Url.addPartJob. The job type comes from PartTimeTypeActivity, started with
 * request code 100; onActivityResult keeps its id in ptid and its list position, and the position
 * is passed back if the picker is opened again. On a zero status reply, sendhxmessage posts the
 * new job id to a group chat, then the activity returns RESULT_OK and finishes. The back icon asks
 * for confirmation before leaving, and a TextWatcher keeps the description counter up to date and
 * holds the description to charMaxNum characters.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.ding.ParttimeBean;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class PublishPartimeJobActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "PublishPartimeJobActivity";
	private ImageView iv_Back;// 返回
	private HttpUtils http;
	private RequestParams params;
	private EditText m_Contact;// 联系人
	private EditText m_Address;// 地址
	private EditText m_Phone;// 联系电话
	private EditText m_Salary;// 工资
	private EditText m_Count;// 用工人数
	private EditText m_Time;// 工作时间
	private EditText m_Describe;// 描述
	private Button btn_commit;// 提交
	private RelativeLayout rlyt_Type;// 兼职类型
	private TextView tv_type;
	private TextView tv_count;
	/**
	 * Stays -1 until a type is picked; commit checks the label text rather than this value, and
	 * onActivityResult sets both in the same step.
	 */
	private int ptid = -1;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private String sessionId;
	/**
	 * The toast in EditChangedListener spells the limit out as text, so both must change together.
	 */
	private int charMaxNum = 100;
	/**
	 * Sent to PartTimeTypeActivity as the "position" extra; -1 before any pick.
	 */
	private int position = -1;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DXSApplication.getInstance()
			.addActivity(this);
		setContentView(R.layout.publish_partime_job);
		http = Library_T.getHttpUtils();
		params = new RequestParams();
		// Read once at creation, so the request uses the session stored when this screen opened.
		sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
		initView();
		initListener();
	}

	private void initView()
	{
		tv_count = (TextView)findViewById(R.id.publish_partime_job_tv_count);
		rlyt_Type = (RelativeLayout)findViewById(R.id.publish_partime_job_rl_type);
		tv_type = (TextView)findViewById(R.id.publish_partime_job_tv_type);
		m_Contact = (EditText)findViewById(R.id.publish_partime_job_et_contact);
		m_Phone = (EditText)findViewById(R.id.publish_partime_job_et_phone);
		m_Salary = (EditText)findViewById(R.id.publish_partime_job_et_salary);
		m_Count = (EditText)findViewById(R.id.publish_partime_job_et_number);
		m_Time = (EditText)findViewById(R.id.publish_partime_job_et_time);
		m_Address = (EditText)findViewById(R.id.publish_partime_job_et_address);
		m_Describe = (EditText)findViewById(R.id.publish_partime_job_et_desctibe);
		btn_commit = (Button)findViewById(R.id.publish_partime_job_btn);
		iv_Back = (ImageView)findViewById(R.id.publish_partime_job_iv_back);
	}

	private void initListener()
	{
		rlyt_Type.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		iv_Back.setOnClickListener(this);
		m_Describe.addTextChangedListener(new EditChangedListener());
	}

	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.publish_partime_job_iv_back:
				// The back icon does not finish at once; only the dialog's confirm button does.
				abandonDialog();
				break;
			case R.id.publish_partime_job_rl_type:
				Intent intent = new Intent(PublishPartimeJobActivity.this, PartTimeTypeActivity.class);
				intent.putExtra("position", position);
				// Request code 100 must match the case handled in onActivityResult.
				startActivityForResult(intent, 100);
				break;
			case R.id.publish_partime_job_btn:
				commit();
				break;
		}
	}

	/**
	 * Builds a fresh local params on each call. The progress dialog opens before any check, so
	 * each early return must close it again. The first field that fails shows its toast and sends
	 * nothing.
	 */
	private void commit()
	{
		RequestParams params = new RequestParams();
		Library_T.showMyDialog(PublishPartimeJobActivity.this, "发布中，请稍等...");
		params.addBodyParameter("sessionId", sessionId);
		if (TextUtils.isEmpty(tv_type.getText()
			.toString()
			.trim()))
		{
			T.showToast(PublishPartimeJobActivity.this, "请选择兼职类型");
			Library_T.disMyDialog();
			return;
		}
		params.addBodyParameter("ptid", ptid + "");
		String name = m_Contact.getText()
			.toString()
			.trim();
		if (!"".equals(name))
		{
			// Each character is checked on its own, so "Li" tests "L" and then "i"; one character
			// that fails stops the submission.
			for (int i = 0; i < name.length(); i++)
			{
				String ch = "";
				// At the last index this branch yields the same single character as the other
				// branch.
				if (i == name.length() - 1)
				{
					ch = name.substring(name.length() - 1);
				}
				else
				{
					ch = name.substring(i, i + 1);
				}
				boolean isValidChar = Library_T.isCharacterOrHanzi(ch);
				if (!isValidChar)
				{
					T.showToast(PublishPartimeJobActivity.this, "姓名只能是英文或汉字");
					Library_T.disMyDialog();
					return;
				}
			}
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写联系人姓名");
			Library_T.disMyDialog();
			return;
		}
		params.addBodyParameter("linkman", name);
		if (!Library_T.isMobileNO(m_Phone.getText()
			.toString()
			.trim()))
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写正确的联系人电话");
			Library_T.disMyDialog();
			return;
		}
		params.addBodyParameter("linkphone", m_Phone.getText()
			.toString()
			.trim());
		// Salary, count and time are not parsed as numbers here; they are sent as trimmed text and
		// only checked for emptiness.
		if (!"".equals(m_Salary.getText()
			.toString()
			.trim()))
		{
			params.addBodyParameter("wages", m_Salary.getText()
				.toString()
				.trim());// 工资
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写工资");
			Library_T.disMyDialog();
			return;
		}
		if (!"".equals(m_Count.getText()
			.toString()
			.trim()))
		{
			params.addBodyParameter("needcount", m_Count.getText()
				.toString()
				.trim());// 人数
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写人数");
			Library_T.disMyDialog();
			return;
		}
		if (!"".equals(m_Time.getText()
			.toString()
			.trim()))
		{
			params.addBodyParameter("worktime", m_Time.getText()
				.toString()
				.trim());// 工作时间
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写时间");
			Library_T.disMyDialog();
			return;
		}
		if (!"".equals(m_Address.getText()
			.toString()
			.trim()))
		{
			params.addBodyParameter("address", m_Address.getText()
				.toString()
				.trim());// 地址
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写地址");
			Library_T.disMyDialog();
			return;
		}
		if (!"".equals(m_Describe.getText()
			.toString()
			.trim()))
		{
			params.addBodyParameter("introduce", m_Describe.getText()
				.toString()
				.trim());// 介绍
		}
		else
		{
			T.showToast(PublishPartimeJobActivity.this, "请填写用人单位描述");
			Library_T.disMyDialog();
			return;
		}
		// The request runs asynchronously. Its callbacks read the form as it stands when the reply
		// arrives.
		http.send(HttpRequest.HttpMethod.POST, Url.addPartJob, params, new RequestCallBack<String>()
		{
			@Override public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					String result = responseInfo.result;
					Log.e("发布兼职", result);
					// Malformed JSON or a reply without msg or data throws here; the catch below
					// reports it as a failed post.
					ParttimeBean bean = JSON.parseObject(result, ParttimeBean.class);
					int code = bean.msg.getStatus();
					String msg = bean.msg.getDesc();
					// Status 0 means success; for any other status the server's desc is shown and
					// the form stays open so it can be retried.
					if (code == 0)
					{
						String id = bean.data.id;
						// The chat message is sent before finish so tv_type still holds the label
						// used in its title; the description is re-read untrimmed.
						sendhxmessage(id, m_Describe.getText()
							.toString());
						T.showToast(getApplicationContext(), msg);
						Library_T.disMyDialog();
						Intent intent = new Intent();
						// The caller receives result 10 together with RESULT_OK.
						intent.putExtra("result", 10);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else
					{
						T.showToast(getApplicationContext(), msg);
						Library_T.disMyDialog();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					T.showToast(getApplicationContext(), "发布失败");
					Library_T.disMyDialog();
				}
			}

			@Override public void onFailure(HttpException e, String s)
			{
				// Shows the error string supplied by the HTTP library.
				T.showToast(getApplicationContext(), s);
				Library_T.disMyDialog();
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Data is null when the picker closes without setting a result, and the previous selection
		// then stays in place.
		if (data == null)
		{
			return;
		}
		switch (requestCode)
		{
			case 100:
				// A missing "id" extra puts ptid back to -1.
				ptid = data.getIntExtra("id", -1);
				position = data.getIntExtra("position", -1);
				tv_type.setText(data.getStringExtra("name"));
				break;
		}
	}

	private void abandonDialog()
	{
		// A new dialog is built on each tap, and tv_confirm and tv_cancel are overwritten each
		// time.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.abandon_publish_dialog, null);
		dialog.setContentView(view);
		dialog.show();
		tv_confirm = (TextView)view.findViewById(R.id.abandon_publishi_dialog_confirm);
		tv_cancel = (TextView)view.findViewById(R.id.abandon_publishi_dialog_cancel);
		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				dialog.dismiss();
				// Confirming closes the screen and drops whatever was typed.
				PublishPartimeJobActivity.this.finish();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
	}

	public void sendhxmessage(String id, String msg)
	{
		String title = "发布兼职《" + tv_type.getText() + "》";
		// 构建消息对象
		EMMessage message = EMMessage.createTxtSendMessage(title, PublicStaticData.groupid);
		message.setChatType(EMMessage.ChatType.GroupChat);
		// The extension attributes carry the job id, title and description with the message; the
		// values "2" and "101" are fixed.
		message.setAttribute("EXT_TYPE", "2");
		message.setAttribute("EXT_ISQIUGOU", "101");
		message.setAttribute("EXT_QZID", id);
		message.setAttribute("EXT_TITLE", title);
		message.setAttribute("EXT_DETAIL", msg);
		EMClient.getInstance()
			.chatManager()
			.sendMessage(message);
	}

	class EditChangedListener implements TextWatcher
	{
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Stores a reference to s, not a copy of its characters.
			temp = s;
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Shows the current length over the limit, e.g. "37/100", after each change.
			tv_count.setText(s.length() + "/" + charMaxNum);
		}

		@Override public void afterTextChanged(Editable s)
		{
			editStart = m_Describe.getSelectionStart();
			editEnd = m_Describe.getSelectionEnd();
			// Typing a 101st character at the end leaves the cursor at 101, so delete(100, 101)
			// cuts it back to 100. The setText call fires this watcher again, but the length is
			// then 100 and the check stops there.
			if (temp.length() > charMaxNum)
			{
				T.showToast(getApplicationContext(), "最多输入100个字!");
				s.delete(editStart - 1, editEnd);
				m_Describe.setText(s);
				// setText resets the selection, so the cursor is moved back to the end.
				m_Describe.setSelection(s.length());
			}
		}
	}
}
