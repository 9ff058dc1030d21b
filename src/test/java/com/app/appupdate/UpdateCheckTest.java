/*
 * Checks the update flow end to end. Each case writes a versions file into a temporary folder and
 * starts UpdateServer on it. It then starts the recorder screen through Host, so the screen queues
 * IntentServiceForUpdate, runs that service by hand and waits for its answer to reach the main
 * looper. The intent that answer starts, if any, is returned, and for the update screen the test
 * builds that activity from it and reads its views. Two further cases build UpdateAppActivity
 * directly from hand-made extras.
 */
package com.app.appupdate;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrovik.action.Host;
import com.telrovik.action.MainActivity;
import com.telrovik.action.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check that MainActivity starts, against the update server stand-in, and the update
 * screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    /**
     * Each check starts its own server on the same fixed port, so it is stopped after every test
     * to free that port.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aHigherVersionOpensTheUpdateScreen() throws Exception {
        Intent update = runUpdateCheck("1.1", true, "Faster saving");

        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
        UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class, update).setup().get();
        assertEquals("Updated Version  1.1", text(screen, R.id.tv_version));
        assertEquals("Faster saving", text(screen, R.id.tv_update_msg));
        // The answer marked the update mandatory, so Later is hidden and Back, below, leaves the
        // screen open.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_later).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aLowerVersionOpensNothing() throws Exception {
        // 0.9 is below the version the about screen shows, 1.0, so no screen opens.
        assertNull(runUpdateCheck("0.9", false, "Old"));
    }

    @Test
    public void aPackageTheServerDoesNotKnowOpensNothing() throws Exception {
        // An empty versions file gives the server no entry for the package, and the app then
        // starts nothing.
        assertNull(runUpdateCheck(""));
    }

    @Test
    public void theUpdateScreenFallsBackToItsOwnMessageAndLaterCloses() {
        // The literal text "null" in UpdatesInfo makes the screen show its update_msg resource
        // instead. No mandatory flag is passed, so Later is visible and closes the screen.
        UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class, new Intent()
                .putExtra("updatedVersion", "2.0").putExtra("UpdatesInfo", "null")).setup().get();

        assertEquals(application.getString(R.string.update_msg), text(screen, R.id.tv_update_msg));
        screen.findViewById(R.id.btn_later).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateNowOpensTheStorePageOrSaysItCannot() {
        // Even with no extras, Update now opens the store page for the app's package. Once
        // checkActivities makes unresolvable intents fail, the same tap shows the
        // unable_to_connect toast.
        UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.btn_update_now).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.telrovik.action",
                shadowOf(screen).getNextStartedActivity().getDataString());

        shadowOf(application).checkActivities(true);
        screen.findViewById(R.id.btn_update_now).performClick();
        assertEquals(application.getString(R.string.unable_to_connect), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Serves that latest version, starts the app, runs the service it started as Android would,
     * and returns the activity that the answer started, or null.
     */
    private Intent runUpdateCheck(String version, boolean mandatory, String info) throws Exception {
        return runUpdateCheck("com.telrovik.action.Version=" + version + "\ncom.telrovik.action.IsMandatoryUpdate=" + mandatory
                + "\ncom.telrovik.action.UpdatesInfo=" + info + "\n");
    }

    /** The same, with the server answering from that versions file. */
    private Intent runUpdateCheck(String versionsFile) throws Exception {
        Path versions = temporaryFolder.newFile().toPath();
        Files.write(versions, versionsFile.getBytes("UTF-8"));
        // The port comes from the same update_server_url resource that the Retrofit client uses as
        // its base URL, so the app's request reaches this server.
        server = new UpdateServer(Uri.parse(application.getString(R.string.update_server_url)).getPort(), versions);
        server.start();

        MainActivity main = Host.start();
        Intent service = shadowOf(main).getNextStartedService();
        // Drops any activity started during launch, so the returned intent can only come from the
        // update answer.
        shadowOf(application).clearNextStartedActivities();
        // Robolectric does not run started services by itself, so the intent MainActivity queued
        // is delivered by hand.
        Robolectric.buildService(IntentServiceForUpdate.class, service).create().startCommand(0, 1);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Waits up to 200 × 25 ms = 5 s for the answer to be posted to the paused main looper. If
        // it never comes, the assertion below fails instead of the test hanging.
        for (int i = 0; i < 200 && mainLooper.isIdle(); i++) {
            Thread.sleep(25);
        }
        assertFalse("the answer reached the app", mainLooper.isIdle());
        mainLooper.idle();
        return shadowOf(application).getNextStartedActivity();
    }

    private static String text(UpdateAppActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
