/*
 * Pager adapter over a fixed list of fragments, one page per element.
 */
package com.belvoro.university.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 闲置的求购、转让两页
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its manager holds no fragment for it
        // yet; this returns the prebuilt one.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
