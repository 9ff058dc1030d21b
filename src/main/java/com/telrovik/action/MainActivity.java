/*
 * Main recording screen: it records microphone audio into a time-stamped file in the recordings
 * folder, shows elapsed time, and after stopping asks whether to keep, rename or discard the file.
 * onCreate checks that external storage is mounted, asks for storage and audio permissions
 * (creating the folder once granted) and loads an interstitial ad; otherwise it shows a dialog
 * that closes the screen. StartRecording and StopRecording share the recorder, the timer and the
 * isRecording flag. Every caller checks that flag, so a stop only follows a successful start. The
 * save and back paths both stop first and then open handleSave, whose buttons delete or rename the
 * finished file.
 */
package com.telrovik.action;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.appupdate.IntentServiceForUpdate;
import com.app.helper.Constant;
import com.app.helper.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton btn_list, btn_record_save;
    ImageButton btn_record_start;
    /**
     * Set to true only after the recorder has started, and back to false in StopRecording's
     * finally block; every call to StopRecording is guarded by it.
     */
    boolean isRecording = false;
    boolean isPause = true;
    /**
     * Absolute path of the recordings folder, ending in "/", so a file name can be appended to it
     * directly.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + Constant.DIR;
    /**
     * Path of the latest recording. StartRecording sets it, and handleSave's buttons read it to
     * delete or rename that file.
     */
    String outputFile = "";
    TextView tv_timer;
    private Timer timer;

    public static final int REPEAT_INTERVAL = 5;

    /**
     * Seconds shown on the timer; reset on each start and incremented only on the UI thread.
     */
    private int secondsRecorded;
    private String text;
    private MediaRecorder mediaRecorder;
    File file;
    PermissionListener permissionlistener;
    AVLoadingIndicatorView avi;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Launches IntentServiceForUpdate with a sync action each time this screen is created.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, IntentServiceForUpdate.class);
        startService(intent);
        btn_list = findViewById(R.id.btn_list);
        tv_timer = findViewById(R.id.tv_timer);
        btn_record_start = findViewById(R.id.btn_record_start);
        btn_record_save = findViewById(R.id.btn_save);
        avi = findViewById(R.id.avi);
        // Save stays disabled until a recording runs; StartRecording enables it and StopRecording
        // disables it again.
        btn_record_save.setEnabled(false);
        avi.hide();
        String state = Environment.getExternalStorageState();
        // Read-only media also passes this check, so permissions and ads are set up; other states,
        // such as removed or unmounted storage, lead to the closing dialog.
        if ((Environment.MEDIA_MOUNTED.equals(state)) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            checkPermission();
            interstitialAd = new InterstitialAd(this);

// set the ad unit ID
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loading a fresh ad after each close lets the next back press show one again.
                    requestNewInterstitial();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            requestNewInterstitial();

            // The list button is wired up only when storage is available.
            btn_list.setOnClickListener(this);
        } else {
            RemovedState();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running, e.g. when the screen is rotated, is stopped so that the
        // recorder, the microphone and the timer thread are let go.
        if (isRecording) {
            StopRecording();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_list:
                Intent intent = new Intent(getApplicationContext(), RecordDetailActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * This only starts a recording; stopping goes through save or the back button.
     */
    public void toggle(View view) {
        if (!isRecording) {
            StartRecording();
        }

        // A recorder that failed to start leaves the start button, so the user can try again.
        if (isRecording) {
            btn_record_save.setVisibility(View.VISIBLE);
            btn_record_start.setVisibility(View.GONE);
        }

    }

    /**
     * The recorder is stopped first so the file is complete before the dialog offers to rename or
     * delete it.
     */
    public void save(View view) {
        if (isRecording) {
            StopRecording();
            handleSave("Would you like to save?", false);

        }

    }

    private void updateTimer() {
        // Timer tasks run on the Timer's own thread, so the counter and the TextView are updated
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                secondsRecorded++;
                tv_timer.setText(Util.formatSeconds(secondsRecorded));
            }
        });
    }

    public void StartRecording() {
        try {
            String file_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            outputFile = DIRECTORY + file_name + ".mp3";
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(outputFile);
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare, then start. An IllegalStateException or IOException from any step
            // lands in the catch with isRecording still false.
            mediaRecorder.prepare();
            mediaRecorder.start();

            // UI and state change only after start() returned, so a failed start leaves the
            // buttons and timer as they were.
            avi.show();
            btn_list.setEnabled(false);
            btn_record_save.setEnabled(true);
            tv_timer.setText("00:00:00");
            isRecording = true;
            secondsRecorded = 0;
            timer = new Timer();
            // The first tick has no delay, so secondsRecorded reaches 1 at once and then rises
            // every 1000 ms.
            timer.schedule(new TimerTask() {
                public void run() {
                    updateTimer();
                }
            }, 0, 1000);

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * MediaRecorder.stop() throws RuntimeException when no audio data was captured, for example
     * right after start; the catch below covers that, and the recorder is released either way.
     */
    public void StopRecording() {

        try {
            avi.hide();
            mediaRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();

        } finally {
            // Everything StartRecording set up is undone here: recorder, timer, buttons and the
            // isRecording flag.
            mediaRecorder.release();
            mediaRecorder = null;
            // timer is null until the first successful start; cancel ends the Timer's thread, and
            // the next start creates a new Timer.
            if (timer != null) {
                timer.cancel();
            }
            btn_list.setEnabled(true);
            btn_record_save.setEnabled(false);
            isRecording = false;
            // Swaps the buttons back so the next tap on start can record again.
            btn_record_save.setVisibility(View.GONE);
            btn_record_start.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, back never leaves directly: the recording is stopped, and the exit
        // dialog keeps or deletes it before finishing.
        if (isRecording) {
            StopRecording();
            handleSave("Would you like to exit?", true);

        } else {
            // The default back handling runs first, and the ad, if loaded, is shown after it;
            // otherwise only a toast appears.
            super.onBackPressed();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                doSomeThing();
            }


        }


    }

    private void requestNewInterstitial() {
        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // All emulators
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void doSomeThing() {
        Toast.makeText(this, "Show Interstitial Ad", Toast.LENGTH_SHORT).show();

    }

    /**
     * isExit switches the button labels and makes both buttons finish the activity after they act.
     */
    public void handleSave(String msg, final boolean isExit) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflate.inflate(R.layout.custom_pop_up, null);
        TextView btnDiscard = v.findViewById(R.id.btn_discard);
        TextView btnSave = v.findViewById(R.id.btn_save);
        final EditText etFilename = v.findViewById(R.id.et_file_name);
        TextView tvMsg = v.findViewById(R.id.tv_msg);

        if (isExit) {
            btnDiscard.setText("Exit");
            btnSave.setText("Save & Exit");
        } else {
            btnDiscard.setText("Cancel");
            btnSave.setText("Save");
        }

        tvMsg.setText(msg);
        // Prefills the current file name with the cursor at its end, so the user can edit it or
        // keep it.
        etFilename.setText(new File(outputFile).getName());
        etFilename.setSelection(new File(outputFile).getName().length());
        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discard removes the recording from disk and resets the timer; when not exiting,
                // the screen stays ready for another take.
                new File(outputFile).delete();
                tv_timer.setText("00:00:00");
                dialog.dismiss();
                if (isExit) {
                    finish();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renames only for a non-blank name that differs from the current one; otherwise
                // the file keeps its time-stamped name. Example: editing "x.mp3" to "talk.mp3"
                // gives "talk.mp3~<millis>.mp3".
                if (!TextUtils.isEmpty(etFilename.getText().toString().trim()) && !etFilename.getText().toString().equals(new File(outputFile).getName())) {

                    setFileName(etFilename.getText().toString(), new File(outputFile).getName());
                }
                tv_timer.setText("00:00:00");
                dialog.dismiss();
                // The toast appears in both cases, because the recorder has already written the
                // file to disk.
                Toast.makeText(getApplicationContext(), "Recording Saved Successfully!", Toast.LENGTH_SHORT).show();
                if (isExit) {
                    finish();
                }

            }
        });
        dialog.setView(v);
        dialog.show();
        // Cancel settings applied after show still take effect, so the dialog can be closed only
        // with its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Shown when external storage is not mounted; the dialog is not cancelable, and its only
     * button closes the activity.
     */
    private void RemovedState() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.custom_removed_state, null);
            TextView btn_yes = v.findViewById(R.id.btn_yes);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(v);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void checkPermission() {

        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // mkdir creates a single level, which is enough because DIRECTORY sits directly
                // under the external storage root.
                file = new File(DIRECTORY);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(MainActivity.this, "Permission Denied\n Please turn on permissions at [Setting] > [Permission]" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                // Without both permissions the screen closes, so recording is never attempted.
                finish();
            }
        };
        // TedPermission asks at runtime for storage writing and audio recording and reports to the
        // listener above; it shows the rationale and denied texts in its own dialogs.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("we need permission for write external storage")
                .setDeniedMessage("If you reject permission,you can not use this service.\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("setting")
                .setDeniedCloseButtonText("Denied")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .check();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.nav_share){
            try{
                // Builds a share text pointing to the store page for this package name.
                final String u = "I want to share this app with you." + "\n" + "Click on this link to download the app: " + "\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, u);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }catch (Exception ex){

            }
        }else if (id == R.id.nav_rate_us) {
            // Tries the store app first through its market scheme; if no app handles it,
            // ActivityNotFoundException falls back to the store's web page.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store in a separate task and keep it out of this app's history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else if (id == R.id.nav_about_us) {
            startActivity(new Intent(getApplication(), AboutUsActivity.class));
        } else{
           // Unhandled items go to the default handling, whose result is returned; handled items
           // return true below.
           return super.onOptionsItemSelected(item);
        }

        return true;
    }
    /**
     * Moves the recorded file to "text~<millis>.mp3" in the recordings folder. The "~" suffix is
     * what RecordingActionFragment cuts off for display, and the milliseconds keep two saves under
     * the same name apart.
     */
    private void setFileName(String text,String fileName) {
        Date date  = new Date();
        final File directory = new File(Environment.getExternalStorageDirectory().getPath() + Constant.DIR);
        File from      = new File(directory,fileName);
        File to        = new File(directory,text+"~"+date.getTime()+".mp3");
        from.renameTo(to);

    }

}
