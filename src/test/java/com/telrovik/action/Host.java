/*
 * Plays the device's and the user's part so tests can reach the recorder screen. launch sets the
 * external-storage state and starts whatever activity the manifest names as launcher.
 * answerPermissions taps through the rationale dialog and then delivers the system request's
 * result. start runs both with storage mounted and permissions allowed, and answerPermissions
 * relies on the rationale dialog that a mounted launch leaves open.
 */
package com.telrovik.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts that the device and the user play, which Robolectric leaves to the test: mounted
 * storage, the launcher's start, and the taps that answer the permission request.
 */
public final class Host {

    private Host() {
    }

    /** The launcher activity of the manifest, started with storage mounted or not. */
    public static MainActivity launch(boolean mounted) throws ClassNotFoundException {
        ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Whatever class the manifest names as launcher must be MainActivity or a subclass of it;
        // asSubclass throws otherwise.
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(launcher, launch).setup();
        return controller.get();
    }

    /** Taps OK on the rationale, then allows or denies both permissions in Android's request. */
    public static void answerPermissions(MainActivity activity, boolean allow) {
        // The rationale's OK button triggers the system request, which exists only after the main
        // looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Left zero-filled, every entry equals PERMISSION_GRANTED, which is 0. The allow branch
        // also grants in the shadow application so that later permission checks pass.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Robolectric does not answer the request itself, so the callback is made by hand with the
        // request's own code and permission list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** The recorder screen as a user reaches it: storage mounted, both permissions allowed. */
    public static MainActivity start() throws ClassNotFoundException {
        MainActivity activity = launch(true);
        answerPermissions(activity, true);
        return activity;
    }
}
