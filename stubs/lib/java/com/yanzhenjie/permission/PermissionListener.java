// Stand-in for AndPermission's older com.yanzhenjie.permission.PermissionListener (the served versions lack the
// API the code calls): the outcome of a permission request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
