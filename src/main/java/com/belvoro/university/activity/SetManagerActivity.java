/*
 * Shows five manager-duration rows, one to four years and permanent, each paired with a check
 * image. Tapping a row records its position in index and calls selectYear, which marks that row's
 * image selected and every other image unselected. Tapping OK closes the page. ll_list and iv_list
 * are filled in the same order, so the same position refers to a row and its image.
 */
package com.belvoro.university.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoro.university.R;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 *设为校管员界面
 *
 */
public class SetManagerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_one_year,ll_two_year,ll_three_year,ll_four_year,ll_forever;//一年,两年,三年,四年,永久
    private ImageView iv_one_year,iv_two_year,iv_three_year,iv_four_year,iv_forever;//选中标志一年,两年,三年,四年,永久
    private TextView tv_ok;//完成

    private List<ImageView> iv_list;//选中标志列表
    private List<LinearLayout> ll_list;//条目列表

    /**
     * Holds 0 to 4 in the order of ll_list; it starts at 0, but no image is redrawn until a row is
     * tapped.
     */
    private int index = 0;//当前选中的条目下标

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);

        // initView must come first, because initListener attaches listeners through ll_list, which
        // initView fills.
        initView();
        initListener();
    }

    private void initListener() {
        // Every row and OK share this activity as one click listener; onClick tells them apart by
        // view id.
        for (int i = 0; i < ll_list.size(); i++) {
            ll_list.get(i).setOnClickListener(this);
        }
        tv_ok.setOnClickListener(this);
    }

    private void initView() {
        ll_list = new ArrayList<>();
        iv_list = new ArrayList<>();
        ll_one_year = (LinearLayout) findViewById(R.id.ll_set_manager_one_year);
        ll_two_year = (LinearLayout) findViewById(R.id.ll_set_manager_two_year);
        ll_three_year = (LinearLayout) findViewById(R.id.ll_set_manager_three_year);
        ll_four_year = (LinearLayout) findViewById(R.id.ll_set_manager_four_year);
        ll_forever = (LinearLayout) findViewById(R.id.ll_set_manager_forever);
        iv_one_year = (ImageView) findViewById(R.id.iv_set_manager_one_year);
        iv_two_year = (ImageView) findViewById(R.id.iv_set_manager_two_year);
        iv_three_year = (ImageView) findViewById(R.id.iv_set_manager_three_year);
        iv_four_year = (ImageView) findViewById(R.id.iv_set_manager_four_year);
        iv_forever = (ImageView) findViewById(R.id.iv_set_manager_forvever);
        tv_ok = (TextView) findViewById(R.id.tv_set_manager_ok);

        ll_list.add(ll_one_year);
        ll_list.add(ll_two_year);
        ll_list.add(ll_three_year);
        ll_list.add(ll_four_year);
        ll_list.add(ll_forever);

        iv_list.add(iv_one_year);
        iv_list.add(iv_two_year);
        iv_list.add(iv_three_year);
        iv_list.add(iv_four_year);
        iv_list.add(iv_forever);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.setmanager;
    }

    @Override
    public String setTitile() {
        return "设为管理员";
    }

    @Override
    public void onClick(View view) {
        // Row ids map to positions 0 to 4 in the order the rows were added to ll_list; other ids
        // are ignored.
        switch(view.getId()){
            case R.id.ll_set_manager_one_year:
                index = 0;
                selectYear(index);
                break;
            case R.id.ll_set_manager_two_year:
                index = 1;
                selectYear(index);
                break;
            case R.id.ll_set_manager_three_year:
                index = 2;
                selectYear(index);
                break;
            case R.id.ll_set_manager_four_year:
                index = 3;
                selectYear(index);
                break;
            case R.id.ll_set_manager_forever:
                index = 4;
                selectYear(index);
                break;
            case R.id.tv_set_manager_ok:
                finish();
                break;
        }

    }

    /**
     * Redraws all five images so exactly one shows selected. For example, index 2 marks the
     * three-year image and clears the other four. An index outside 0 to 4 would leave all of them
     * unselected.
     */
    private void selectYear(int index) {
        for (int i = 0; i < iv_list.size(); i++) {
            if(index==i){
                iv_list.get(i).setImageResource(R.mipmap.selected);
            }else{
                iv_list.get(i).setImageResource(R.mipmap.unselected);
            }
        }
    }
}
