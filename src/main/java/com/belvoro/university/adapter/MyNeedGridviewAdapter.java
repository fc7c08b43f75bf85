/*
 * Shows the user's needs as a grid of square pictures, each using the first path in its
 * comma-separated list. Two flags change the rows: show() toggles the selection marker and edit()
 * toggles what a tap does; each refreshes the grid. In edit mode a tap flips the item's choose
 * flag and then calls MyNeedActivity.checkAll. Otherwise a tap opens MyNeedDetailsActivity with
 * the item's id and isBuy.
 */
package com.belvoro.university.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.belvoro.university.R;
import com.belvoro.university.activity.MyNeedActivity;
import com.belvoro.university.activity.MyNeedDetailsActivity;
import com.belvoro.university.bean.MyNeedBean;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

public class MyNeedGridviewAdapter extends BaseAdapter {

    private Context context;
    private List<MyNeedBean.Data.Data1.Info> list;
    private BitmapUtils bitmapUtils;
    private boolean isShow;
    private boolean isEdit;
    /**
     * The default of true is always overwritten by the constructor.
     */
    private boolean isBuy = true;

    public MyNeedGridviewAdapter(Context context, List<MyNeedBean.Data.Data1.Info> list,boolean isBuy) {
        this.context = context;
        this.list = list;
        this.isBuy = isBuy;
        // The adapter owns its BitmapUtils, and the fallback image is set before any display call.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_launcher);
    }

    /**
     * Visibility only. Whether a tap selects or opens is decided by isEdit, which is set
     * separately.
     */
    public void show(boolean isShow){
        this.isShow = isShow;
        this.notifyDataSetChanged();
    }

    public void edit(boolean isEdit){
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.my_need_gridview_item, null);
            holder.iv_pic = (ImageView) view.findViewById(R.id.my_need_gridview_item_pic);
            holder.iv_choose = (ImageView) view.findViewById(R.id.my_need_gridview_item_danxuan);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }



        // Recomputed on every bind. With screenWidth 1080 it gives (1080 - 54) / 4 = 256 pixels.
        int size = (Lib_StaticClass.screenWidth - 24 - 30) / 4;//4列的图片宽和高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.iv_pic.setLayoutParams(layoutParams);

        if (isShow){
            holder.iv_choose.setVisibility(View.VISIBLE);
        }else {
            holder.iv_choose.setVisibility(View.GONE);
        }

        // The marker image comes from the model's flag, so a recycled cell shows the state of the
        // item it now holds.
        if (list.get(i).isChoose()){
            holder.iv_choose.setImageResource(R.mipmap.danxuan_sel);
        }else {
            holder.iv_choose.setImageResource(R.mipmap.danxuan_nor);
        }

        holder.iv_pic.setOnClickListener(new MyOnClick( holder.iv_choose,i));

        // Only the first path is shown: "a.jpg,b.jpg" displays "a.jpg", and a path without commas
        // is used whole.
        String[] split = list.get(i).getPath().split(",");
        bitmapUtils.display(holder.iv_pic, split[0]);
        return view;
    }

    class MyOnClick implements View.OnClickListener {
        private int position;
        private ImageView iv_choose;

        public MyOnClick(ImageView iv_choose, int i) {
            position = i;
            this.iv_choose = iv_choose;
        }

        @Override
        public void onClick(View view) {
            // The id here is a String and is sent as a String extra.
            String id = list.get(position).getId();

            if(isEdit){
                // The captured marker view is updated at once, without a full refresh. The model
                // flag is flipped afterwards so later binds agree. The checkAll call requires the
                // context to be MyNeedActivity.
                boolean check = list.get(position).isChoose();
                if(check){
                    iv_choose.setImageResource(R.mipmap.danxuan_nor);
                }else{
                    iv_choose.setImageResource(R.mipmap.danxuan_sel);

                }
                list.get(position).setChoose(!check);

                ((MyNeedActivity)context).checkAll();
            }else{
                Intent intent = new Intent(context, MyNeedDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isBuy",isBuy);
                context.startActivity(intent);
            }
        }
    }

    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_choose;//选择
    }
}
