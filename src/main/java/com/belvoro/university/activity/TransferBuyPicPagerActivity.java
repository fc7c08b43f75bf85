/*
 * Pages through pictures whose list and start index come from the launching Intent, with a row of
 * dot indicators under them. onCreate has to run initData before initBall and initAdapter, since
 * both read list_pic and position. A single picture gets no dots. Otherwise there is one dot per
 * picture, and onPageSelected repaints them so that only the current page's dot is highlighted.
 */
package com.belvoro.university.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvoro.university.R;
import com.belvoro.university.adapter.TransferBuyPicAdapter;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class TransferBuyPicPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    private ViewPager viewPager;
    private LinearLayout ll_ball;
    private List<String> list_pic;
    /**
     * Start page from the Intent; onPageSelected's parameter shadows it and this field is never
     * updated.
     */
    private int position;
    private TransferBuyPicAdapter adapter;
    private List<ImageView> list_ball;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showSearch().setVisibility(View.INVISIBLE);
        initView();//查找控件
        initData();
        initBall();//初始化点
        initAdapter();//填充适配器

    }

    /**
     * 初始化点
     */
    private void initBall() {
        list_ball = new ArrayList<>();
        // With exactly one picture, list_ball stays empty, so the loop in onPageSelected does
        // nothing; an empty list also adds no dots.
        if (list_pic.size() != 1) {
            for (int i = 0; i < list_pic.size(); i++) {
                ImageView imageView = new ImageView(this);
                if (i == position) {
                    imageView.setImageResource(R.mipmap.lunbo_sel);
                } else {
                    imageView.setImageResource(R.mipmap.lunbo_nor);
                }
                // LayoutParams sizes are in pixels: each dot is 10 by 10 with a 10 pixel gap to
                // its right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.gravity = Gravity.CENTER;
                params.rightMargin = 10;
                imageView.setLayoutParams(params);
                list_ball.add(imageView);
                ll_ball.addView(imageView);
            }
        }
    }

    /**
     * 填充适配器
     */
    private void initAdapter() {
        adapter = new TransferBuyPicAdapter(list_pic, this, this);
        viewPager.setAdapter(adapter);
        // The dots already mark this page from initBall, so the indicator matches the page first
        // shown.
        viewPager.setCurrentItem(position);
    }

    /**
     * 数据处理
     */
    private void initData() {
        // Unchecked cast; the Intent must carry a Serializable list of strings under "list_pic",
        // and "position" defaults to 0.
        list_pic = (List<String>) getIntent().getSerializableExtra("list_pic");
        position = getIntent().getIntExtra("position", 0);

    }

    /**
     * 查找控件
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_pic);
        ll_ball = (LinearLayout) findViewById(R.id.ll_ball);
        // The listener is registered before list_ball exists, which works only because initBall
        // runs before initAdapter gives the pager any pages.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.transfer_buy_pic;
    }

    @Override
    public String setTitile() {
        return "图片";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, with three pictures and page 2 selected, dots 0 and 1 get lunbo_nor and dot
        // 2 gets lunbo_sel.
        for (int i = 0; i < list_ball.size(); i++) {
            if (i == position) {
                list_ball.get(i).setImageResource(R.mipmap.lunbo_sel);
            } else {
                list_ball.get(i).setImageResource(R.mipmap.lunbo_nor);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
