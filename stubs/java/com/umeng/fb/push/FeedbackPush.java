/*
 * Stand-in for the Umeng feedback SDK class FeedbackPush (not the real library): no feedback
 * messages are pushed.
 */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush instance;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean debug) {
    }
}
