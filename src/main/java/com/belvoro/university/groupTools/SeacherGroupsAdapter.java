/*
 * Shows group members in a swipeable list. Each row has a front layout, plus a right back view
 * with set-admin and mute actions when PublicStaticData.isAdmin is set and the member's type is
 * "other". That flag is shared state that AdminAdapter sets while binding the signed-in user's
 * admin row. Tapping a row opens a chat with the member unless it is the signed-in user. Both
 * actions go through ToSetAdmin, which writes the target into PublicStaticData before starting
 * SetAdminActivity.
 */
package com.belvoro.university.groupTools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.belvoro.university.R;
import com.belvoro.university.activity.SetAdminActivity;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class SeacherGroupsAdapter extends SlideBaseAdapter {
	private Context mContext;
	private List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
	private Activity myActivity;
	/**
	 * This field is overwritten on every getView call, so it refers only to the most recently
	 * bound row. The click handlers rely on the captured position instead.
	 */
	private ViewHolder viewHolder;
	public SeacherGroupsAdapter(Context context, List<GroupMemberBean> list,
			Activity activity) {
		super(context);
		mContext = context;
		this.list = list;
		this.myActivity = activity;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_groupsdynamic1;
	}

	@Override
	public int getLeftBackViewId(int position) {
		// Returns 0 for every position, the same value getRightBackViewId uses when no back layout
		// applies.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
			int rightView = 0;
			// Example: with isAdmin false every row gets 0. With it true, a member of type "other"
			// gets row_right_back_view2, while a "管理员" member gets 0. A null type throws here.
			if (PublicStaticData.isAdmin) {
				if (list.get(position).getType().equals("other")) {
					rightView = R.layout.row_right_back_view2;
				}
			}
			return rightView;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if(convertView==null){
			// The row is built by the SlideBaseAdapter helper for this position, and holder
			// lookups happen only on this first build.
			convertView = createConvertView(position);
			viewHolder=new ViewHolder();
			viewHolder.job_item_groups = (TextView) convertView
					.findViewById(R.id.job_item_groups1);
			viewHolder.name_item_groups = (TextView) convertView
					.findViewById(R.id.name_item_groups1);
			viewHolder.heat_item_groups = (CircleImageView) convertView
					.findViewById(R.id.heat_item_groups1);
			viewHolder.setadmin=(TextView) convertView
					.findViewById(R.id.setadmin1);
			viewHolder.gag=(TextView) convertView
					.findViewById(R.id.gag1);
			viewHolder.mylayout=(LinearLayout) convertView.findViewById(R.id.mylayout1);
			viewHolder.meText=(TextView) convertView.findViewById(R.id.me_item_groups1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		viewHolder.name_item_groups
				.setText(list.get(position).getName());
		if(PublicStaticData.myPhonenumber.equals(list.get(position).getTelphone())){
			viewHolder.meText.setVisibility(View.VISIBLE);	
		}else{
			viewHolder.meText.setVisibility(View.GONE);
		}
		// The admin label keys on "管理员", a different type value from the "other" that
		// getRightBackViewId tests.
		if (list.get(position).getType().equals("管理员")) {
			viewHolder.job_item_groups.setVisibility(View.VISIBLE);
		} else {
			viewHolder.job_item_groups.setVisibility(View.GONE);
		}
		String heatpic = list.get(position).getImage();
		if (!TextUtils.isEmpty(heatpic)) {
			BitmapUtils bitmapUtils = new BitmapUtils(mContext, PublicStaticData.cachePath);
			bitmapUtils.display(viewHolder.heat_item_groups, heatpic);
		}
		// findViewById yields null when the row's layout lacks the view, so these listeners are
		// only attached where the action buttons exist.
		if(viewHolder.setadmin!=null){
			viewHolder.setadmin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getmId() + "" turns the id into text, so 42 becomes "42". The set-admin
					// button passes "admin" and the mute button passes "aga".
					ToSetAdmin("admin", list.get(position).getmId()+"", list.get(position).getName());
				}
			});
		}
		if(viewHolder.gag!=null){
			viewHolder.gag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToSetAdmin("aga", list.get(position).getmId()+"", list.get(position).getName());
				}
			});
		}
		viewHolder.mylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the signed-in user's own row do nothing. The phone is read from the list
				// at click time, not when the row was bound.
				if (!PublicStaticData.myPhonenumber.equals(list.get(position).getTelphone())) {
					System.out.println("cc" + position);
					Intent intent = new Intent(myActivity,
							Hx1Activity.class);
					intent.putExtra("userType", 1);
					// Appending "" turns a null phone into the text "null".
					intent.putExtra("userName", list.get(position).getTelphone()+"");
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	/**
	 * Passes the target through static fields of PublicStaticData before starting
	 * SetAdminActivity (PublicStaticData.mid becomes the target's id).
	 */
	public void ToSetAdmin(String type, String mid, String name) {
		PublicStaticData.mid = mid;
		PublicStaticData.type = type;
		PublicStaticData.tochatName = name;
		Intent intent=new Intent(myActivity, SetAdminActivity.class);
		// Only the name is put into the intent. The id and type stay in the statics, and each call
		// overwrites them.
		intent.putExtra("nick", name);
		mContext.startActivity(intent);
	}
	static final class ViewHolder {
		LinearLayout mylayout;
		TextView job_item_groups;
		TextView name_item_groups;
		CircleImageView heat_item_groups;
		TextView setadmin;
		TextView gag;
		TextView meText;
	}
}
