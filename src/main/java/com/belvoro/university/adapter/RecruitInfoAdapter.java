/*
 * Binds part-time job listings, showing name, address and wages, plus a selection dot. The dot's
 * visibility follows a static flag on RecruitInfoActivity, and its image follows each item's
 * isChoose state.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.activity.RecruitInfoActivity;
import com.belvoro.university.bean.PartTimeList;

import java.util.List;

public class RecruitInfoAdapter extends BaseAdapter {
	private Context context;
	private List<PartTimeList.Data.PartJobList> list;
	private boolean isShow;

	public RecruitInfoAdapter(Context context, List<PartTimeList.Data.PartJobList> list,
			boolean isShow) {
		this.context = context;
		this.list = list;
		this.isShow = isShow;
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
		if (view == null) {
			v = LayoutInflater.from(context).inflate(R.layout.recruitinfoitem,
					null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			v = view;
			holder = (ViewHolder) v.getTag();
		}
		// The flag is read from the activity's static field on every bind. The activity can
		// therefore flip it and call notifyDataSetChanged to show or hide the dot in all rows at
		// once.
		if (RecruitInfoActivity.isShow) {// 显示圆点
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.GONE);// 隐藏圆点
		}
		// The selected or unselected image is set even while the dot is hidden, so a row is
		// already correct when dots are shown again.
		if (list.get(position).isChoose()) {
			holder.iv.setImageResource(R.mipmap.danxuan_sel);
		} else {
			holder.iv.setImageResource(R.mipmap.danxuan_nor);
		}
		// Concatenating with "" turns each value into its string form, so a null value appears as
		// the text "null".
		holder.tv_type.setText("" + list.get(position).getName());
		holder.tv_type_details.setText("" + list.get(position).getAddress());
		holder.tv_money.setText("" + list.get(position).getWages());
		return v;
	}

	class ViewHolder {
		private TextView tv_type, tv_type_details, tv_money;
		private ImageView iv;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.iv_part_job_ball);
			tv_type = (TextView) view.findViewById(R.id.tv_part_job_type);
			tv_type_details = (TextView) view.findViewById(R.id.tv_type_details);
			tv_money = (TextView) view.findViewById(R.id.tv_part_job_money);
		}

	}
}
