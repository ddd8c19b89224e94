package com.belrerix.ekuaibao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class AppMarketUtils {
    public static void openAppMarket(Context context, String curPackage, String otherUrl)
    {
        // Only whether at least one of these packages is installed matters, so their order has no
        // effect.
        List<String> list = new ArrayList<String>();
        list.add("com.tencent.android.qqdownloader");
        list.add("com.xiaomi.market");
        list.add("com.baidu.appsearch");
        list.add("com.huawei.appmarket");
        list.add("com.wandoujia.phoenix2");//豌豆荚
        list.add("com.dragon.android.pandaspace");
        list.add("com.oppo.market");
        list.add("com.bbk.appstore");//vivo
        list.add("com.mappn.gfan");
        list.add("com.pp.assistant");
        list.add("com.qihoo.appstore");

		// a known store app is installed: open its detail page, otherwise fall back to the web url
		if(hasInstalledPackage(context, list))
		{
			openMarketDetail(context, curPackage, null);
		}else
		{
			Uri uri = Uri.parse(otherUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
    }
    
    public static void openMarketDetail(Context context, String appPackage,
			String specailPackage) {
		try {
			// A null or empty appPackage does nothing. Any exception raised while starting the
			// activity is caught and printed.
			if (!TextUtils.isEmpty(appPackage)) {
				Uri uri;
				uri = Uri.parse("market://details?id=" + appPackage);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!TextUtils.isEmpty(specailPackage)) {
					intent.setPackage(specailPackage);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
    
	/**
	 * Collects every installed package name, keeps only those also in list via retainAll, and
	 * returns true when at least one remains. A null list returns false.
	 */
	public static boolean hasInstalledPackage(Context context,
			List<String> list) {
		List<PackageInfo> installedApps = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> all = new ArrayList<String>();
		if (installedApps != null) {
			for (int i = 0; i < installedApps.size(); ++i) {
				all.add(installedApps.get(i).packageName);
			}
		}

		if (all != null && list != null) {
			all.retainAll(list);
			return all.size() > 0;
		} else {
			return false;
		}
	}
}
