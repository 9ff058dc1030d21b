/*
 * Stand-in for TedPermission's PermissionListener (the 3.x that registries serve has another API):
 * what TedPermission.check() reports to.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
