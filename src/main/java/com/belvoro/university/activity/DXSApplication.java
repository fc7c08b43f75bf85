/*
 * Process-wide singleton that keeps every activity passed to addActivity, in the order they were
 * added.
 */
package com.belvoro.university.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的Activity
 */
public class DXSApplication {

    private static DXSApplication instance;
    private final List<Activity> activityList = new LinkedList<Activity>();

    /**
     * synchronized, so two threads calling at the same moment cannot create two instances.
     */
    public static synchronized DXSApplication getInstance() {
        if (instance == null) {
            instance = new DXSApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
