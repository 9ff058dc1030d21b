/*
 * Update prompt opened by IntentServiceForUpdate with extras for the new version, the notes and
 * whether the update is mandatory. It shows the version and the notes, falling back to a stored
 * message when there are no notes, and "update now" opens the app's store page. Tapping outside
 * and Back both leave it open. Only a non-mandatory update shows the later button that closes it.
 */
package com.app.appupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrovik.action.R;

public class UpdateAppActivity extends AppCompatActivity {

    boolean IsMandatoryUpdate = false;
    String updatedVersionName = "";
    TextView tvVersion, tvUpdateMsg, btnLater, btnUpdateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);

        // Together with the empty onBackPressed, this means only a button can move the user on.
        setFinishOnTouchOutside(false);

        //bindview
        tvVersion = findViewById(R.id.tv_version);
        tvUpdateMsg = findViewById(R.id.tv_update_msg);
        btnLater = findViewById(R.id.btn_later);
        btnUpdateNow = findViewById(R.id.btn_update_now);

        //getintent
        updatedVersionName = getIntent().getStringExtra("updatedVersion");
        IsMandatoryUpdate = getIntent().getBooleanExtra("IsMandatoryUpdate", false);
        // A mandatory update hides "later", leaving only the store button.
        if (IsMandatoryUpdate) {
            btnLater.setVisibility(View.GONE);
        } else
            btnLater.setVisibility(View.VISIBLE);

        //Set data
        tvVersion.setText("Updated Version  " + updatedVersionName);
        String updatemessage = getIntent().getStringExtra("UpdatesInfo");
        // Null, blank or literal "null" notes, which is what org.json's getString gives for a JSON
        // null, fall back to R.string.update_msg.
        if (updatemessage == null || updatemessage.trim().equalsIgnoreCase("")
                || updatemessage.trim().equalsIgnoreCase("null"))
            tvUpdateMsg.setText(R.string.update_msg);
        else
            tvUpdateMsg.setText("" + updatemessage);


        //update
        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can open the store link, startActivity throws and a toast is shown
                    // instead.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        //later
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }
}
