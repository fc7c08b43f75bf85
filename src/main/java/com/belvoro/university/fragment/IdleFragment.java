/*
 * Hosts the buy and transfer lists as two pages of a ViewPager, with a tappable header above them.
 * Both a header tap and a swipe end in Change, which marks the chosen tab by showing its underline
 * and recoloring its label while hiding the other tab's underline. index remembers the tab picked
 * by tapping, and isScroll tells Change whether the pager still has to be moved. onCreateView must
 * run initView before initAdapter, because the child fragments are created in initView.
 */
package com.belvoro.university.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdleFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tv_buy, tv_transfer,tv_buy_line,tv_transfer_lines;
    private ViewPager vp;
    private List<Fragment> listFragment;
    private RelativeLayout rl_buy,rl_transfer;
    private IdleBuyFragment idleBuyFragment;
    private IdleTransferFragment idleTransferFragment;
    private MyFragmentPagerAdapter adapter;
    private View view;
    /**
     * Starts at 0, so the buy page is selected when the view is first built.
     */
    private int index=0;
    private List<TextView> list_tv;
    private List<TextView> listLine;
    /**
     * false means the selection came from a header tap and the pager must be moved; true means the
     * pager has already moved itself.
     */
    private boolean isScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.idle, null);
        initView();
        initAdapter();
        initListener();
        Change(index,isScroll);
        return view;
    }

    private void initAdapter() {
        listFragment = new ArrayList<>();
        listFragment.add(idleBuyFragment);
        listFragment.add(idleTransferFragment);
        // getFragmentManager is the manager that hosts this fragment, not its child fragment
        // manager, and it owns the two pages.
        adapter = new MyFragmentPagerAdapter(getFragmentManager(), listFragment);
        vp.setAdapter(adapter);
    }

    private void initListener() {
        rl_buy.setOnClickListener(this);
        rl_transfer.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
    }

    private void initView() {
        tv_buy = (TextView) view.findViewById(R.id.tv_idle_title_buy);
        tv_transfer = (TextView) view.findViewById(R.id.tv_idle_title_transfer);
        vp = (ViewPager) view.findViewById(R.id.vp_idle);
        tv_buy_line = (TextView) view.findViewById(R.id.tv_idle_title_buy_line);
        tv_transfer_lines = (TextView) view.findViewById(R.id.tv_idle_title_transfer_line);
        rl_buy = (RelativeLayout) view.findViewById(R.id.rl_buy);
        rl_transfer = (RelativeLayout) view.findViewById(R.id.rl_tansfer);
        idleBuyFragment = new IdleBuyFragment();
        idleTransferFragment = new IdleTransferFragment();
        list_tv = new ArrayList<>();
        list_tv.add(tv_buy);
        list_tv.add(tv_transfer);
        listLine = new ArrayList<>();
        listLine.add(tv_buy_line);
        listLine.add(tv_transfer_lines);
    }

    @Override
    public void onClick(View view) {
        // Any other id leaves index unchanged, so Change reapplies the current tab.
        switch (view.getId()){
            case R.id.rl_buy:
                index=0;
                break;
            case R.id.rl_tansfer:
                index=1;
                break;
        }
        isScroll=false;
        Change(index,isScroll);
    }

    public void Change(int index, boolean isScroll) {
        // A header tap moves the pager here. When the page actually changes, the pager reports
        // onPageSelected, which calls Change again with isScroll true, so the highlight is applied
        // a second time without looping.
        if (!isScroll) {
            vp.setCurrentItem(index);
        }
        // list_tv and listLine are parallel lists: index 0 is the buy tab and 1 is the transfer
        // tab, as filled in initView. For example, index 1 shows the transfer underline and
        // transfer color, and hides the buy underline.
        for (int i = 0; i < listLine.size(); i++) {
            if (i == index) {
                listLine.get(i).setVisibility(View.VISIBLE);
                list_tv.get(i).setTextColor(getResources().getColor(R.color.idle_title_selected));
            } else {
                listLine.get(i).setVisibility(View.INVISIBLE);
                list_tv.get(i).setTextColor(getResources().getColor(R.color.idle_title_unSelected));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // index is not updated on swipes, so it keeps the last tapped tab, and a rebuilt view
        // starts from that tab.
        isScroll=true;
        Change(position,isScroll);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
