/*
 * Feeds a four-column grid of images for a publishing form. Every cell except the last loads an
 * image from its path string. The last entry is the string form of a drawable resource id, which
 * is set directly on its cell. refreshData swaps in a new list and redraws the grid.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvoro.university.R;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 发布需求时的gridview适配器
 */

public class PublishNeedAdapter extends BaseAdapter {
	private Context context;
	private List<String> imagePath;

	public PublishNeedAdapter(Context context, List<String> images) {
		this.context = context;
		this.imagePath = images;
	}

	/**
	 * The adapter keeps the new list reference itself, and notifyDataSetChanged makes the grid
	 * re-bind every cell.
	 */
	public void refreshData(ArrayList<String> images) {
		this.imagePath = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imagePath.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.publish_need_adapter_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.publish_need_adapter_item_gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cells are square, with four per row taken from the screen width less 54 px; for example,
		// a width of 1080 gives 1026 / 4 = 256 by integer division.
		int width = (Lib_StaticClass.screenWidth - 24 - 30) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);// 方形
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.image.setLayoutParams(params);

		// The last entry must parse as an int resource id, since Integer.valueOf throws
		// NumberFormatException on any other string.
		if (position == (imagePath.size() - 1)) {
			int pic = Integer.valueOf(imagePath.get(position));
			holder.image.setImageResource(pic);
		} else {
			Library_T.getBitmapUtils(context).display(holder.image, T.filterUrl(imagePath.get(position)));
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
	}
}
