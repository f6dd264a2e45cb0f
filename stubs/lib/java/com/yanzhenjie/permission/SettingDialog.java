// Stand-in for AndPermission's older com.yanzhenjie.permission setting dialog (the served versions lack the API the
// code calls): offers to open the app's page in the system settings.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class SettingDialog {

    private final Activity activity;
    private final Fragment fragment;
    private final int requestCode;

    SettingDialog(Activity activity, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public void show() {
        final Activity context = activity != null ? activity : fragment.getActivity();
        // The title, message and button texts are fixed in this stub, while AndPermission's dialog
        // lets the caller set its own.
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("所需的权限已被拒绝，请在设置中为本应用开启。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .show();
    }
}
