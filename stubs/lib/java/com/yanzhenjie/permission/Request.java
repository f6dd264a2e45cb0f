// Stand-in for AndPermission's older com.yanzhenjie.permission request (the served versions lack the API the code
// calls): asks the system for permissions through an activity or a support fragment.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class Request {

    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions;

    Request(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** The answer comes to the activity's or fragment's onRequestPermissionsResult. */
    public void send() {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
