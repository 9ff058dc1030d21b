/*
 * Drives MainActivity through Host the way a user would and checks what each tap leaves on screen
 * and on disk in the SoundRecorder folder. The shadow MediaRecorder writes no audio, so record
 * creates the output file itself. Two nested shadows, chosen per test with Config, make start or
 * stop throw. Timer checks sleep in real time and then run the main looper, because the timer text
 * only changes once time has passed and the posted updates have run.
 */
package com.telrovik.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.appupdate.IntentServiceForUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder screen: start, permissions, removed storage, record, save, Back, menu and About.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The recordings folder on external storage, which the start creates and which every recording
     * goes into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "SoundRecorder");

    @Test
    public void startShowsTheRecorderMakesTheFolderAndStartsTheUpdateCheck() throws Exception {
        MainActivity activity = Host.start();

        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        assertTrue(folder.isDirectory());
        // The update check is a started service, read from the queue rather than run here.
        assertEquals(IntentServiceForUpdate.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsToastAndCloseTheScreen() throws Exception {
        MainActivity activity = Host.launch(true);
        // Denying both permissions leaves a second dialog whose negative button closes the screen
        // with a toast, before the folder is ever made.
        Host.answerPermissions(activity, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        assertTrue(activity.isFinishing());
        assertFalse(folder.exists());
    }

    @Test
    public void removedStorageDialogClosesTheApp() throws Exception {
        MainActivity activity = Host.launch(false);
        // With storage removed, launch shows this dialog instead of the rationale, and its yes
        // button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingShowsTheIndicatorAndCountsTheTimer() throws Exception {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.btn_record_start).performClick();

        // Recordings are named eight digits, an underscore, six digits and .mp3, inside the
        // SoundRecorder folder.
        assertTrue(new File(activity.outputFile).getName().matches("\\d{8}_\\d{6}\\.mp3"));
        assertEquals(folder, new File(activity.outputFile).getParentFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());
        // While recording, the list button is disabled and save replaces record.
        assertFalse(activity.findViewById(R.id.btn_list).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_record_start).getVisibility());
        // 1.2 s of real time and one run of the looper must move the timer to between one and nine
        // seconds.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) activity.findViewById(R.id.tv_timer)).getText().toString().matches("00:00:0[1-9]"));
    }

    @Test
    public void saveWithANewNameRenamesTheRecording() throws Exception {
        MainActivity activity = Host.start();
        File recorded = recordAndSave(activity);
        // The save dialog starts with the recorded file's name filled in.
        EditText name = dialogView(R.id.et_file_name);
        assertEquals(recorded.getName(), name.getText().toString());
        name.setText("memo");
        dialogView(R.id.btn_save).performClick();

        String[] files = recorded.getParentFile().list();
        assertEquals(1, files.length);
        // A new name gets a '~' and a number before .mp3. The old file is renamed rather than
        // copied, so the folder holds exactly one file.
        assertTrue(files[0].matches("memo~\\d+\\.mp3"));
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_list).isEnabled());
        assertEquals("Recording Saved Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithABlankNameKeepsTheFileAndCancelDeletesIt() throws Exception {
        MainActivity activity = Host.start();
        // A blank name, here a single space, keeps the recording under its original name.
        File kept = recordAndSave(activity);
        ((EditText) dialogView(R.id.et_file_name)).setText(" ");
        dialogView(R.id.btn_save).performClick();
        assertTrue(kept.exists());

        File discarded = recordAndSave(activity);
        // In the save dialog the discard button reads Cancel; it deletes the recording but, unlike
        // the exit dialog, leaves the screen open.
        assertEquals("Cancel", ((TextView) dialogView(R.id.btn_discard)).getText().toString());
        dialogView(R.id.btn_discard).performClick();
        assertFalse(discarded.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = RecorderThatCannotStart.class)
    public void aRecorderThatFailsToStartLeavesTheStartButton() throws Exception {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.btn_record_start).performClick();

        // A start failure leaves the screen as it was before the tap: not recording, record shown,
        // save hidden.
        assertFalse(activity.isRecording);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    @Config(shadows = RecorderWithNoData.class)
    public void aStopThatFailsStillEndsTheRecording() throws Exception {
        MainActivity activity = Host.start();
        recordAndSave(activity);

        assertEnded(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record_start).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_list).isEnabled());
    }

    @Test
    public void rotatingWhileRecordingEndsTheRecording() throws Exception {
        MainActivity activity = Host.start();
        record(activity);
        // Recreating the activity, as a rotation does, ends a running recording rather than
        // carrying it across.
        activity.recreate();

        assertEnded(activity);
    }

    @Test
    public void backWhileRecordingAsksAndExitDeletesAndCloses() throws Exception {
        MainActivity activity = Host.start();
        File recorded = record(activity);
        // Back while recording opens an exit dialog whose save button reads Save & Exit. Its
        // discard button deletes the recording and finishes the activity.
        activity.onBackPressed();

        assertEquals("Would you like to exit?", ((TextView) dialogView(R.id.tv_msg)).getText().toString());
        assertEquals("Save & Exit", ((TextView) dialogView(R.id.btn_save)).getText().toString());
        dialogView(R.id.btn_discard).performClick();
        assertFalse(recorded.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhenIdleClosesTheScreen() throws Exception {
        MainActivity activity = Host.start();
        // Back with nothing recording finishes at once, with no dialog.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSharesTheAppRatesItAndOpensAbout() throws Exception {
        MainActivity activity = Host.start();
        String store = "play.google.com/store/apps/details?id=com.telrovik.action";

        shadowOf(activity).clickMenuItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        // No store app: the market link fails and the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + store));
        // Registering a ResolveInfo for exactly this intent makes it the only view intent that
        // resolves while checkActivities is on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity).clickMenuItem(R.id.nav_rate_us);
        assertEquals("http://" + store, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.nav_about_us);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // The text is the manifest's version name after the word "Version".
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }

    /** Taps record and, as the device's microphone would, writes the file the recorder was given. */
    private static File record(MainActivity activity) throws IOException {
        activity.findViewById(R.id.btn_record_start).performClick();
        File recorded = new File(activity.outputFile);
        // Creates the file so the save, rename and delete steps have a real file to act on. It
        // returns false and leaves the file alone if the file already exists.
        recorded.createNewFile();
        return recorded;
    }

    /** Records and taps save; the save dialog is then open. */
    private static File recordAndSave(MainActivity activity) throws IOException {
        File recorded = record(activity);
        activity.findViewById(R.id.btn_save).performClick();
        return recorded;
    }

    /** The recording is over and its timer has stopped counting. */
    private static void assertEnded(MainActivity activity) throws InterruptedException {
        // Reads the timer, waits 1.2 s and runs the looper again; unchanged text shows the timer
        // no longer ticks.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isRecording);
        String timer = ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(timer, ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
    }

    /** A device whose microphone is taken by another app: start() fails. */
    @Implements(MediaRecorder.class)
    public static class RecorderThatCannotStart extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    /** A device that captured no audio yet: stop() fails, as right after start. */
    @Implements(MediaRecorder.class)
    public static class RecorderWithNoData extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T dialogView(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to; a wrong type
        // fails with ClassCastException at that caller.
        return (T) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }
}
