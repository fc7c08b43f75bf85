/*
 * Shows item pictures as square cells, four to a row, each loaded from its Info path after
 * T.filterUrl. Tapping a picture opens MyTransferDetailsActivity with that Info's id and the isBuy
 * flag given to the constructor.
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

import com.belvoro.university.R;
import com.belvoro.university.activity.MyTransferDetailsActivity;
import com.belvoro.university.bean.Info;
import com.belvoro.university.tools.T;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

public class MyIdleDetailsPicAdapter extends BaseAdapter {

    private Context context;
    private List<Info> listInfo;
    /**
     * Not used for display; it is only forwarded to the details screen.
     */
    private boolean isBuy;

    public MyIdleDetailsPicAdapter(Context context, List<Info> listInfo,boolean isBuy) {
        this.context = context;
        this.listInfo = listInfo;
        this.isBuy = isBuy;
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return listInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PicViewHolder picViewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.idle_details_item_pic_item, null);
            picViewHolder = new PicViewHolder(view);
            view.setTag(picViewHolder);
        } else {
            picViewHolder = (PicViewHolder) view.getTag();
        }

        Library_T.getBitmapUtils(context).display(picViewHolder.iv_pic, T.filterUrl(listInfo.get(i).getPath()));//传入ImageView就能显示网络图片了
        // The fallback image is configured after the display call above.
        Library_T.getBitmapUtils(context).configDefaultLoadFailedImage(R.mipmap.nopic);

        // The listener is rebuilt on each bind so a recycled cell opens the item it now shows.
        picViewHolder.iv_pic.setOnClickListener(new MyListener(i));
        return view;
    }

    class MyListener implements View.OnClickListener{

        private int position;

        public MyListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View view) {
            // The id is an int extra under "id", next to the boolean "isBuy".
            int id = listInfo.get(position).getId();
            Intent intent = new Intent();
            intent.putExtra("isBuy",isBuy);
            intent.setClass(context, MyTransferDetailsActivity.class);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }
    }

    class PicViewHolder {
        private ImageView iv_pic;

        public PicViewHolder(View view) {
            iv_pic = (ImageView) view.findViewById(R.id.iv_idle_details_item_pic_item);
            // The size is computed once per new cell and reused when the cell is recycled. With
            // screenWidth 1080 it is (1080 - 24 - 30) / 4 = 1026 / 4 = 256 pixels after integer
            // division.
            int size = (Lib_StaticClass.screenWidth - 24 - 30) / 4;//4列的图片宽和高
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_pic.setLayoutParams(layoutParams);
        }
    }
}
