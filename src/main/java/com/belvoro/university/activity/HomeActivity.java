package com.belvoro.university.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvoro.university.R;

/**
 * 主界面：底部栏切换各页
 */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        DXSApplication.getInstance().addActivity(this);
    }
}
