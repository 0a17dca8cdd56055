// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served here): the app asks it whether
// runtime permissions are granted. No system dialog is shown here: each request reports the permission's
// current state from the context (what a user who declines every new prompt would give).
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final Context context;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> {
            Permission permission = new Permission(name, isGranted(name));
            if (logging) {
                timber.log.Timber.d("RxPermissions: %s", permission);
            }
            return permission;
        });
    }

    // One answer for all the permissions: whether every one of them is granted.
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }
}
