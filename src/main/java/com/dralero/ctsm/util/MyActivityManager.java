/*
 * A lazily created singleton keeps a list of activities that callers push and pop themselves, so
 * that they can later be finished by exact class or all at once.
 */
package com.dralero.ctsm.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的Activity栈，用于按类关闭或全部关闭
 */
public class MyActivityManager {

    private static MyActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    public void popOneActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Iterating over a copy keeps the loop valid if popOneActivity removes entries while
        // finish runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class comparison is exact, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
