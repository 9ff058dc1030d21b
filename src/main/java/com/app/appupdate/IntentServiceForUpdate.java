/*
 * Asks a server whether a newer app version exists and opens UpdateAppActivity when one does.
 * onHandleIntent reads the installed package info and then enqueues a check call with the package
 * name. The callback compares the server's "Version" with the installed versionName read as a
 * double. If the server's is higher, it starts the activity with the mandatory flag, the version
 * and the update notes as extras. The call is enqueued, so its result arrives after onHandleIntent
 * has returned.
 */
package com.app.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntentServiceForUpdate extends IntentService{

    /**
     * Filled by onHandleIntent before the call is enqueued; it stays null if the package lookup
     * fails.
     */
    PackageInfo pInfo = null;
    public IntentServiceForUpdate() {
        super(IntentServiceForUpdate.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
         AppUpdateNotification();

    }

    private void AppUpdateNotification() {
        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);
        Call<String> call_update = apiServices.appUpdateCheck(getApplicationContext().getPackageName());
        call_update.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-success status, e.g. 404, comes with no body, and no screen is shown.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    double versionCode = jsonObject.getDouble("Version");

                    // Versions compare as decimals: an installed "1.2" against a server Version of
                    // 1.3 shows the screen, while an equal or lower value does nothing.
                    if (Double.parseDouble(pInfo.versionName) < (versionCode)) {
                        // The two branches differ only in the flag's value. A missing key makes
                        // getBoolean throw JSONException, which is caught below.
                        if (jsonObject.getBoolean("IsMandatoryUpdate")) {
                            Intent i = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            i.putExtra("IsMandatoryUpdate", true);
                            i.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            i.putExtra("UpdatesInfo", jsonObject.getString("UpdatesInfo"));
                            // NEW_TASK is needed because the activity is started from a service
                            // context, not from an activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            i.putExtra("IsMandatoryUpdate", false);
                            i.putExtra("UpdatesInfo", jsonObject.getString("UpdatesInfo"));
                            i.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key only prints the trace, and no screen is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, and the check is not retried.
                Log.e("onFailure", t.toString());

            }
        });
    }
}
