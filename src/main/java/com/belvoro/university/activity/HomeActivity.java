/*
 * Main screen with a bottom bar. Each bar entry listed in pages swaps a fragment into fl_home, and
 * the publish entry opens a chooser whose choice starts a publish screen for a result. Fragments
 * are tagged with their entry's id, so show finds and reuses them instead of adding copies. When a
 * publish screen returns RESULT_OK with a recognised extra, onActivityResult switches to the
 * matching tab.
 */
package com.belvoro.university.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvoro.university.R;
import com.belvoro.university.fragment.MeFragment;
import com.belvoro.university.fragment.MessageFragment;
import com.belvoro.university.fragment.IdleFragment;
import com.belvoro.university.fragment.PartTimeFragment;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

/**
 * 主界面：底部栏切换各页，"发布"选择发布哪一种
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    /** The publish chooser's screens: name, activity. */
    private static final Object[][] PUBLISH = {
            {"发布兼职", PublishPartimeJobActivity.class},
            {"发布求购", PublishNeedActivity.class},
            {"发起转让", PublishTransferActivity.class},
    };
    /**
     * Request code that links a returning result to a screen started from the chooser.
     */
    private static final int REQUEST_PUBLISH = 1;

    /** Bar entry id -> the fragment it shows in fl_home. */
    private final SparseArray<Class<? extends Fragment>> pages = new SparseArray<>();
    private ViewGroup bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        DXSApplication.getInstance().addActivity(this);
        pages.put(R.id.tv_home_message, MessageFragment.class);
        pages.put(R.id.tv_home_part_time, PartTimeFragment.class);
        pages.put(R.id.tv_home_me, MeFragment.class);
        pages.put(R.id.tv_home_idle, IdleFragment.class);
        bar = (ViewGroup) findViewById(R.id.ll_home_bar);
        // 0 means none found yet; generated resource ids are never 0, so the first child in layout
        // order that has a page wins.
        int first = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View entry = bar.getChildAt(i);
            // Every bar child gets this activity as its listener, whether or not it has a page;
            // onClick handles the publish id separately.
            entry.setOnClickListener(this);
            if (first == 0 && pages.get(entry.getId()) != null) {
                first = entry.getId();
            }
        }
        // If no child id is in pages, first stays 0, show adds nothing, and every entry is drawn
        // in the normal colour.
        show(first);
        // Also recorded in Lib_StaticClass's activity list, in addition to the DXSApplication
        // registration above.
        Lib_StaticClass.lib_list_activity.add(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home_publish) {
            choosePublish();
        } else {
            show(v.getId());
        }
    }

    /** Shows the entry's fragment, hiding the others, and marks the entry in the bar. */
    private void show(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            // The tag is the entry id as text, the same tag used when the fragment is added below.
            Fragment f = fm.findFragmentByTag(String.valueOf(pages.keyAt(i)));
            if (pages.keyAt(i) != id) {
                if (f != null) t.hide(f);
            } else if (f == null) {
                // First visit to this entry: the fragment is created from its class name and added
                // under the entry id as its tag.
                t.add(R.id.fl_home, Fragment.instantiate(this, pages.valueAt(i).getName()), String.valueOf(id));
            } else {
                t.show(f);
            }
        }
        // commit is not applied at once, so a caller that needs the fragment immediately must
        // execute pending transactions.
        t.commit();
        int selected = getResources().getColor(R.color.login_color);
        int normal = getResources().getColor(R.color.text);
        // Each bar child is cast to TextView, so every child of ll_home_bar must be one; the child
        // whose id equals id gets the selected colour.
        for (int i = 0; i < bar.getChildCount(); i++) {
            ((TextView) bar.getChildAt(i)).setTextColor(bar.getChildAt(i).getId() == id ? selected : normal);
        }
    }

    private void choosePublish() {
        // The labels are column 0 of PUBLISH in row order, so the clicked index which selects the
        // row whose column 1 class is started.
        String[] names = new String[PUBLISH.length];
        for (int i = 0; i < PUBLISH.length; i++) {
            names[i] = (String) PUBLISH[i][0];
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(HomeActivity.this, (Class<?>) PUBLISH[which][1]), REQUEST_PUBLISH);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled screens and results without an intent.
        if (requestCode != REQUEST_PUBLISH || resultCode != RESULT_OK || data == null) {
            return;
        }
        // each publish screen names what it published: show that list
        if (data.getIntExtra("result", 0) == 10) {
            show(R.id.tv_home_part_time);
        } else if (data.getIntExtra("need", 0) == 6 || data.getIntExtra("transfer", 0) == 9) {
            show(R.id.tv_home_idle);
            // show only commits, so pending transactions are executed here to make a newly added
            // idle fragment findable by tag. Change then gets 0 when the intent has a need extra
            // and 1 otherwise.
            getSupportFragmentManager().executePendingTransactions();
            ((IdleFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tv_home_idle)))
                    .Change(data.hasExtra("need") ? 0 : 1, false);
        }
    }
}
