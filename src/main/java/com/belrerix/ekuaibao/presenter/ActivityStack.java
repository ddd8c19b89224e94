/*
 * Keeps one shared list of activities so all of them can be closed at once, and remembers the
 * newest one as a Context. Callers get the instance from getInstance, register each activity with
 * addActivity, and call finishAll to finish and forget every listed one.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    private Context context;
    private List<FragmentActivity> activities;

    private ActivityStack() {
        this.activities = new LinkedList<FragmentActivity>();
    }

    /**
     * Synchronized so that concurrent first calls end up sharing a single instance.
     */
    public static synchronized ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Finishing activities are dropped from the list on each add, and the same activity may
     * appear twice if added twice.
     */
    public void addActivity(FragmentActivity activity) {
        for (Iterator<FragmentActivity> it = activities.iterator(); it.hasNext(); ) {
            FragmentActivity existing = it.next();
            if (null == existing || existing.isFinishing())
                it.remove();
        }
        activities.add(activity);
        // Stays set after finishAll, since only the list is cleared there.
        context = activity;
    }

    public Context getContext() {
        return context;
    }

    public void finishAll() {
        try {
            for (FragmentActivity activity : activities) {
                if (null != activity)
                    activity.finish();
            }
            // Cleared after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException; if a finish call throws, the list is kept.
            activities.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
