/*
 * Binds group administrators into rows showing name, avatar and a marker for the signed-in user,
 * who is found by comparing each member's phone with PublicStaticData.myPhonenumber. getView
 * builds or recycles each row through a ViewHolder kept as the view's tag. Binding the signed-in
 * user's row also sets the shared PublicStaticData.isAdmin flag, which the swipe adapters in this
 * package read when choosing back views.
 */
package com.belvoro.university.groupTools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belvoro.university.R;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

/**
 * Lists group administrators as rows; tapping a row opens a chat with that member unless the row's
 * phone matches PublicStaticData.myPhonenumber.
 */
public class AdminAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupMemberBean> mylist = new ArrayList<GroupMemberBean>();
	private Activity myActivity;
	public AdminAdapter(List<GroupMemberBean> mylist, Context mContext,
			Activity myActivity) {
		this.mylist = mylist;
		this.mContext = mContext;
		this.myActivity = myActivity;
		System.out.println("mylist.size()" + mylist.size());
	}

	@Override
	public int getCount() {
		// Both branches yield the list size: an empty list gives 0 and three members give 3. A
		// null list would already have failed at the size print in the constructor.
		return mylist.size() == 0 ? 0 : mylist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// The row is inflated without a parent, and the list attaches the returned view
			// itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mylist, null);
			mHolder.name_item_groups = (TextView) convertView
					.findViewById(R.id.name_item_mylist);
			mHolder.heat_item_groups = (CircleImageView) convertView
					.findViewById(R.id.heat_item_mylist);
			mHolder.me_item_mylist = (TextView) convertView
					.findViewById(R.id.me_item_mylist);
			mHolder.mylist_listview = (LinearLayout) convertView.findViewById(R.id.mylist_listview);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.name_item_groups.setText(mylist.get(position).getName());
		String picpath = mylist.get(position).getImage();
		// An empty or null path leaves the avatar view as it was, so a recycled row keeps its
		// previous image.
		if (!TextUtils.isEmpty(picpath)) {
			BitmapUtils bitmapUtils = new BitmapUtils(mContext,
					PublicStaticData.cachePath);
			bitmapUtils.display(mHolder.heat_item_groups, picpath);
		}
		if(PublicStaticData.myPhonenumber.equals(mylist.get(position).getTelphone())){
			mHolder.me_item_mylist.setVisibility(View.VISIBLE);	
		// This adapter only ever sets the flag to true, so once the user's row has been bound the
		// flag stays set.
		PublicStaticData.isAdmin= true;
		}else{
			mHolder.me_item_mylist.setVisibility(View.GONE);
		}
		// A fresh listener on every bind keeps a recycled row pointing at its current member's
		// phone.
		mHolder.mylist_listview.setOnClickListener(new MyClick(mylist.get(position).getTelphone()));
		return convertView;
	}
	class MyClick implements View.OnClickListener{
		private String phone;
		public MyClick(String phone) {
			this.phone=phone;
		}
		@Override
		public void onClick(View v) {
			// A null phone compares unequal here, so its row still opens a chat.
			if (!PublicStaticData.myPhonenumber.equals(phone)) {
				Intent intent = new Intent(myActivity,
						Hx1Activity.class);
				intent.putExtra("userType", 1);
				intent.putExtra("userName", phone);
				mContext.startActivity(intent);
			} 
		}
	}
	class ViewHolder {
		CircleImageView heat_item_groups;
		TextView name_item_groups;
		TextView me_item_mylist;
		LinearLayout mylist_listview;
	}
}
