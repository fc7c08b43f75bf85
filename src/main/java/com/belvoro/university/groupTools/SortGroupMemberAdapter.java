/*
 * Shows the full member list of a group as swipeable rows, with row 0 holding a non-scrolling list
 * of admins driven by AdminAdapter and members shifted down by one. A member row shows a letter
 * header when it is the first member whose sort letter starts that section, found through
 * getSectionForPosition and getPositionForSection. When PublicStaticData.isAdmin is set, member
 * rows get a right back view with set-admin and mute actions handled by ToSetAdmin. Tapping a
 * member opens a chat, or opens MyInformationActivity for the signed-in user.
 */
package com.belvoro.university.groupTools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.belvoro.university.R;
import com.belvoro.university.activity.MyInformationActivity;
import com.belvoro.university.activity.SetAdminActivity;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class SortGroupMemberAdapter extends SlideBaseAdapter implements
		SectionIndexer {
	private List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
	/**
	 * These admins fill the embedded list at row 0. This field is set only in the constructor.
	 */
	private List<GroupMemberBean> adminlist = new ArrayList<GroupMemberBean>();
	private Context mContext;
	private Activity myActivity;
	/**
	 * This field is reassigned on every bind of a member row, so it refers only to the last row
	 * bound.
	 */
	private ViewHolder viewHolder;
	private static final int VIEW_TYPE_COUNT = 2;

	public SortGroupMemberAdapter(Context mContext,
			List<GroupMemberBean> list, Activity myActivity,
			List<GroupMemberBean> adminlist) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		this.adminlist = adminlist;
		this.myActivity = myActivity;
	}

	@Override
	public int getFrontViewId(int position) {
		return position==0?R.layout.mylistview_groups:R.layout.item_groupsdynamic;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		int rightView = 0;
		// Example: row 0, the admin list, always gets 0. Row 3 gets row_right_back_view1 only
		// while isAdmin is true, a flag AdminAdapter may set while binding row 0.
		if (position != 0) {
			if (PublicStaticData.isAdmin) {
				rightView = R.layout.row_right_back_view1;
			}
		}
 
		System.out.println("PublicStaticData.isAdmin" + PublicStaticData.isAdmin);
		return rightView;
	}

	/**
	 * Replaces only the member list and keeps adminlist. Row 0 is rebuilt from the same admins.
	 */
	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one row for the admin list, so 5 members give 6 rows.
		return list.size() + 1;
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
		// Position 0 holds the admin list; members start at position 1
		if (position == 0) {
			// convertView is ignored and a new row is built on every call. Rows are never reused,
			// and each bind of row 0 creates a new AdminAdapter.
			convertView = createConvertView(position);
			NoScrollListView listView = (NoScrollListView) convertView
					.findViewById(R.id.adnminlist_mylv);
			AdminAdapter adapter = new AdminAdapter(adminlist, mContext,
					myActivity);
			listView.setAdapter(adapter);
		} else {
			// Members are shifted by one, so list row 1 shows list.get(0).
			final GroupMemberBean mContent = list.get(position - 1);
			convertView = createConvertView(position);
			viewHolder = new ViewHolder();
			viewHolder.title_item_groups = (TextView) convertView
					.findViewById(R.id.title_item_groups);
			viewHolder.job_item_groups = (TextView) convertView
					.findViewById(R.id.job_item_groups);
			viewHolder.name_item_groups = (TextView) convertView
					.findViewById(R.id.name_item_groups);
			viewHolder.heat_item_groups = (CircleImageView) convertView
					.findViewById(R.id.heat_item_groups);
			viewHolder.text = (TextView) convertView.findViewById(R.id.textasd);
			viewHolder.setadmin=(TextView) convertView.findViewById(R.id.setadmin);
			viewHolder.gag=(TextView) convertView.findViewById(R.id.gag);
			viewHolder.mylayout=(LinearLayout) convertView.findViewById(R.id.mylayout);
			viewHolder.meText=(TextView) convertView.findViewById(R.id.me_item_groups);
			viewHolder.name_item_groups.setText(list.get(position-1).getName());
			// Example: with sort letters "A", "A", "B", member 0 gets section 65 and the first 'A'
			// is at index 0, so its header shows. Member 1 also gets 65, but 1 is not 0, so its
			// header is hidden. Member 2 starts 'B' and shows a header.
			int section = getSectionForPosition(position - 1);
			if (position - 1 == getPositionForSection(section)) {
				viewHolder.title_item_groups.setVisibility(View.VISIBLE);
				// The textasd view may be absent from the layout, hence the null checks.
				if(viewHolder.text!=null){
					viewHolder.text.setVisibility(View.VISIBLE);
				}
				viewHolder.title_item_groups
						.setText(mContent.getSortLetters());
			} else {
				viewHolder.title_item_groups.setVisibility(View.GONE);
				if(viewHolder.text!=null){
					viewHolder.text.setVisibility(View.GONE);
				}
			}
			if(PublicStaticData.myPhonenumber.equals(list.get(position-1).getTelphone())){
				viewHolder.meText.setVisibility(View.VISIBLE);	
			}else{
				viewHolder.meText.setVisibility(View.GONE);
			}
			if (viewHolder.gag != null) {
				// An isGag of 1 shows the already-muted label, and any other value shows the plain
				// mute label.
				if (mContent.getIsGag() == 1) {
					viewHolder.gag.setText("已被禁言");
				} else {
					viewHolder.gag.setText("禁言");
				}
			}
			if (list.get(position-1).getType().equals("管理员")) {
				viewHolder.job_item_groups.setVisibility(View.VISIBLE);
			} else {
				viewHolder.job_item_groups.setVisibility(View.GONE);
			}
			String heatpic = list.get(position-1).getImage();
			if (!TextUtils.isEmpty(heatpic)) {
				BitmapUtils bitmapUtils = new BitmapUtils(mContext,
						PublicStaticData.cachePath);
				bitmapUtils.display(viewHolder.heat_item_groups,
						heatpic);
			}
			if (viewHolder.setadmin != null) {
				viewHolder.setadmin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id and name are re-read from the list with position - 1 when tapped,
						// so they reflect the list current at click time.
						ToSetAdmin("admin", list.get(position-1).getmId() + "",
								list.get(position-1).getName());
					}
				});
			}
			if (viewHolder.gag != null) {
				viewHolder.gag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToSetAdmin("aga", list.get(position-1).getmId() + "",
								list.get(position-1).getName());
					}
				});
			}
			viewHolder.mylayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PublicStaticData.myPhonenumber.equals(list.get(position-1).getTelphone())) {
						System.out.println("cc" + (position-1));
						Intent intent = new Intent(myActivity,
								Hx1Activity.class);
						intent.putExtra("userType", 1);
						intent.putExtra("userName", list.get(position-1).getTelphone()
								+ "");
						mContext.startActivity(intent);
					} else {
						// Tapping one's own row opens MyInformationActivity instead of a chat.
						mContext.startActivity(new Intent(myActivity,MyInformationActivity.class));
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first sort character's code without changing case, so 'A' gives 65. The
		// argument is a list index, not a row. An empty sort string throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// getCount() - 1 equals list.size(), so the scan covers every member. Each first character
		// is upper-cased before comparing, and -1 means no member starts the section.
		for (int i = 0; i < getCount() - 1; i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static final class ViewHolder {
		TextView title_item_groups;
		LinearLayout mylayout;
		TextView job_item_groups;
		TextView name_item_groups;
		CircleImageView heat_item_groups;
		TextView text;
		TextView setadmin;
		TextView gag;
		TextView meText;
	}

	/**
	 * Stores id, type and name in PublicStaticData, overwriting any earlier target, then starts
	 * SetAdminActivity with the name as the "nick" extra.
	 */
	public void ToSetAdmin(String type, String mid, String name) {
		PublicStaticData.mid = mid;
		PublicStaticData.type = type;
		PublicStaticData.tochatName = name;
		Intent intent=new Intent(myActivity, SetAdminActivity.class);
		intent.putExtra("nick", name);
		mContext.startActivity(intent);
	}
}
