/*
 * Shows the app's installed version name on the about screen, read from the package manager.
 */
package com.telrovik.action;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {
    TextView tvVesionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        tvVesionName = findViewById(R.id.tv_version_name);
        try {
            // This looks up the app's own package. If the lookup fails, the stack trace is printed
            // and the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = pInfo.versionName;
            // Example: versionName "1.2" is shown as "Version 1.2".
            tvVesionName.setText("Version "+version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
