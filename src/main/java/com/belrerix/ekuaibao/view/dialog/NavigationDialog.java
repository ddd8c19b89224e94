/*
 * Shows a bottom dialog with four map-app rows and a cancel row, and hides each map row whose
 * package is not installed. createContentView inflates the layout and sends every row's clicks to
 * onClick. The constructor then asks the package manager once per map package and sets each row's
 * visibility. A tap on a map row goes to the NavigationListener with this dialog as the argument,
 * while cancel only dismisses. isNoMapInstalled reports whether every map row ended up hidden.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDialog extends BottomDialog implements View.OnClickListener {

    private RelativeLayout baiduItem;
    private RelativeLayout gaodeItem;
    private RelativeLayout tengxunItem;
    private RelativeLayout sougouItem;
    private RelativeLayout cancelItem;
    private NavigationListener listener;

    private Activity activity;

    /**
     * Each name is matched exactly against installed package names. These fields are public and
     * not final, but only their values at construction decide which rows show.
     */
    public String baiduMapPackage = "com.baidu.BaiduMap";
    public String gaodeMapPackage = "com.autonavi.minimap";
    public String tengxunMapPackage = "com.tencent.map";
    public String sougouMapPackage = "com.sogou.map.android.maps";

    public NavigationDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        // createContentView must already have assigned the row fields by the time super(activity)
        // returns, or these calls throw NullPointerException. Nothing in this class makes a hidden
        // row visible again.
        if (!isPackageInstalled(this.activity, baiduMapPackage)) {
            baiduItem.setVisibility(View.GONE);
        }
        if (!isPackageInstalled(this.activity, gaodeMapPackage)) {
            gaodeItem.setVisibility(View.GONE);
        }
        if (!isPackageInstalled(this.activity, tengxunMapPackage)) {
            tengxunItem.setVisibility(View.GONE);
        }
        if (!isPackageInstalled(this.activity, sougouMapPackage)) {
            sougouItem.setVisibility(View.GONE);
        }
    }


    @Override
    protected View createContentView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.navigation_dialog, null);
        baiduItem = (RelativeLayout) rootView.findViewById(R.id.rl_baidu);
        baiduItem.setOnClickListener(this);
        gaodeItem = (RelativeLayout) rootView.findViewById(R.id.rl_gaode);
        gaodeItem.setOnClickListener(this);
        tengxunItem = (RelativeLayout) rootView.findViewById(R.id.rl_tengxun);
        tengxunItem.setOnClickListener(this);
        sougouItem = (RelativeLayout) rootView.findViewById(R.id.rl_sougou);
        sougouItem.setOnClickListener(this);
        cancelItem = (RelativeLayout) rootView.findViewById(R.id.rl_cancle);
        cancelItem.setOnClickListener(this);

        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The listener is not null-checked, so setListener must be called before a map row is
        // tapped. Map rows leave the dialog open and pass it to the listener. Cancel dismisses and
        // never reaches the listener.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_baidu:
                listener.onBaiduSelected(this);
                break;
            case R.id.rl_gaode:
                listener.onGaodeSelected(this);
                break;
            case R.id.rl_tengxun:
                listener.onTengxunSelected(this);
                break;
            case R.id.rl_sougou:
                listener.onSougouSelected(this);
                break;
            case R.id.rl_cancle:
                dismiss();
                break;
        }
    }

    @Override
    public void release() {
        listener = null;
        super.release();
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public interface NavigationListener {
        public void onBaiduSelected(NavigationDialog navigationDialog);

        public void onGaodeSelected(NavigationDialog navigationDialog);

        public void onTengxunSelected(NavigationDialog navigationDialog);

        public void onSougouSelected(NavigationDialog navigationDialog);
    }

    /**
     * Copies the name of every installed package and checks for an exact match; a null list gives
     * false. Each call fetches and scans the whole list again, so the constructor does this four
     * times.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        List<String> packagesname = new ArrayList<>();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String pn = infos.get(i).packageName;
                packagesname.add(pn);
            }
        }
        return packagesname.contains(packageName);
    }

    /**
     * True only when all four map rows are GONE, as set in the constructor. The cancel row is not
     * counted, so a single installed map app makes this false.
     */
    public boolean isNoMapInstalled() {
        return baiduItem.getVisibility() == View.GONE &&
                gaodeItem.getVisibility() == View.GONE &&
                tengxunItem.getVisibility() == View.GONE &&
                sougouItem.getVisibility() == View.GONE;
    }
}
