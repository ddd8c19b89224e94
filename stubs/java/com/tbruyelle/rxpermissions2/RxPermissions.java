/*
 * Stand-in for the RxPermissions library class RxPermissions (not the real library): no system
 * prompt is shown; each permission is answered from the app's current permission state
 * (ContextCompat.checkSelfPermission) and whether the system would show a rationale.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> results = new ArrayList<>();
        for (String permission : permissions) {
            // States are read when requestEach runs; RxPermissions checks and requests only once
            // the returned Observable is subscribed.
            boolean granted = ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(permission, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
        }
        return Observable.fromIterable(results);
    }
}
