/*
 * Stand-in for TedPermission's builder (the 3.x that registries serve has another API), written
 * from MainActivity's calls. check() looks each permission up; when all are granted it reports
 * granted, else it shows the rationale, asks Android for the missing ones through a fragment
 * without a view, and reports granted, or shows the denied message and reports the denied list.
 */
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private static final int REQUEST_CODE = 1;

    private final Context context;
    private PermissionListener permissionListener;
    private String rationaleMessage;
    private String deniedMessage;
    private String gotoSettingButtonText;
    private String deniedCloseButtonText;
    private String[] permissions;

    /**
     * The context must be a FragmentActivity, which hands on the answer to the request.
     */
    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }

    public TedPermission setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setGotoSettingButtonText(String gotoSettingButtonText) {
        this.gotoSettingButtonText = gotoSettingButtonText;
        return this;
    }

    public TedPermission setDeniedCloseButtonText(String deniedCloseButtonText) {
        this.deniedCloseButtonText = deniedCloseButtonText;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionListener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(rationaleMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestFragment fragment = new RequestFragment();
                        fragment.tedPermission = TedPermission.this;
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .add(fragment, RequestFragment.class.getName()).commitNow();
                        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                    }
                })
                .show();
    }

    /**
     * A permission without a granted result, or with none at all, counts as denied.
     */
    private void onRequestResult(String[] requested, int[] grantResults) {
        final ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setPositiveButton(gotoSettingButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)));
                        permissionListener.onPermissionDenied(denied);
                    }
                })
                .setNegativeButton(deniedCloseButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionListener.onPermissionDenied(denied);
                    }
                })
                .show();
    }

    /**
     * Asks Android for the permissions; FragmentActivity hands the answer back to it.
     */
    public static class RequestFragment extends Fragment {

        TedPermission tedPermission;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            tedPermission.onRequestResult(permissions, grantResults);
        }
    }
}
