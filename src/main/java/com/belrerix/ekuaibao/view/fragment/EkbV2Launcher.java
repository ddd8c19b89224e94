/*
 * Starts EkbProActivity from the application context, passing the given mobile number and user id
 * as the "mobile" and "userid" extras. The NEW_TASK flag is needed because that context is not an
 * activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;

/**
 * “我的”页“体验新版”：打开新版（EkbPro）页面，带上当前用户的手机号和用户id。
 */
public class EkbV2Launcher {

    public static void launch(String mobile, String userId) {
        Context context = EKuaiBaoApplication.getInstance();
        Intent intent = new Intent(context, EkbProActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("userid", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
