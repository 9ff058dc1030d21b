/*
 * Drives RecordDetailActivity, reached from the recorder screen's list button, over audio files
 * written straight into the SoundRecorder folder with chosen sizes and modification times. A
 * media-info provider gives every file the same length, so durations are fixed. Rows are read by
 * measuring and laying out the RecyclerView at a given height and then walking its view tree. The
 * action sheet is reached by tapping the first row and finding the fragment tagged "Dialog".
 */
package com.telrovik.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.adapter.RecordListAdapter;
import com.app.collection.RecordingInfo;
import com.app.fragment.RecordingActionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recordings list and the action sheet on a row: play, share, delete and rename.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest {

    /**
     * One day in milliseconds, used to set modification times relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Host.start makes the folder and grants storage access, so each test can write recordings
        // straight into it.
        main = Host.start();
        folder = new File(Environment.getExternalStorageDirectory(), "SoundRecorder");
        // The device's decoder: every recording lasts 59.4 s.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(59400, 0));
    }

    @Test
    public void emptyFolderShowsTheEmptyLayout() {
        RecordDetailActivity list = openList();

        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void recordingsAreGroupedByDayNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        recording("memo~1700000000000.mp3", now, 1536);
        recording("20200101_101010.mp3", now - DAY, 10);
        recording("old.mp3", now - 3 * DAY, 10);
        RecordDetailActivity list = openList();

        String old = new SimpleDateFormat("dd MMM yyyy").format(new Date(now - 3 * DAY));
        assertEquals(Arrays.asList("Today", "Yesterday", old), texts(list, R.id.tv_date));
        // Groups run Today, Yesterday, then the plain date, newest first. A name with '~' shows
        // only the part before it, and other names show whole.
        assertEquals(Arrays.asList("memo", "20200101_101010.mp3", "old.mp3"), texts(list, R.id.txt_fileName));
        assertEquals("1.5 KB", texts(list, R.id.txt_file_size).get(0));
        // 59400 ms shows as 00:01:00, so the length is not truncated, which would give 00:00:59.
        assertEquals("00:01:00", texts(list, R.id.txt_duration).get(0));
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(now)), texts(list, R.id.txt_dateTime).get(0));
        assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
        // The MediaPlayer used to read durations has been released once the list is built.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(list.player).getState());
    }

    @Test
    public void theAdapterRemovesFromTheRightDayAndTakesNewDays() throws Exception {
        long now = System.currentTimeMillis();
        File today = recording("today.mp3", now, 10);
        File yesterday = recording("yesterday.mp3", now - DAY, 10);
        RecordDetailActivity list = openList();
        texts(list, R.id.txt_fileName);
        // The first group's first entry is today's recording, since groups are kept newest first.
        RecordingInfo info = list.hashMapRecording.values().iterator().next().get(0);

        // removeItem on the parent adapter deletes the file. The looper is advanced one second so
        // any delayed work runs before the file and the rows are checked.
        list.recordingParentAdapter.removeItem(info, 0);
        texts(list, R.id.txt_fileName);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(today.exists());
        assertEquals(Arrays.asList("yesterday.mp3"), texts(list, R.id.txt_fileName));
        List<RecordingInfo> yesterdays = new ArrayList<>(list.hashMapRecording.values()).get(1);
        // A standalone row adapter over yesterday's list: removing its only item leaves a count of
        // zero and deletes that file too.
        RecordListAdapter rows = new RecordListAdapter(list, list);
        rows.addAll(yesterdays);
        rows.removeItem(yesterdays.get(0), 0);
        assertEquals(0, rows.getItemCount());
        assertFalse(yesterday.exists());

        String old = new SimpleDateFormat("dd MMM yyyy").format(new Date(now - 3 * DAY));
        LinkedHashMap<String, List<RecordingInfo>> older = new LinkedHashMap<>();
        older.put(old, new ArrayList<>(Arrays.asList(info)));
        // updateChildData replaces the groups wholesale, so only the header of the new older day
        // remains.
        list.recordingParentAdapter.updateChildData(older);
        assertEquals(Arrays.asList(old), texts(list, R.id.tv_date));
    }

    @Test
    public void aScrolledListKeepsEachDaysRecordingsUnderItsDay() throws Exception {
        long now = System.currentTimeMillis();
        // Eight recordings, one per day, so no two share a header and scrolling recycles views.
        for (int day = 0; day < 8; day++) {
            recording("day" + day + ".mp3", now - day * DAY, 10);
        }
        RecordDetailActivity list = openList();
        for (int i = 0; i < 3; i++) {
            // Lays out a 400 px viewport and scrolls 250 px three times, so headers and rows are
            // bound into recycled views.
            texts(list, R.id.tv_date, 400);
            ((RecyclerView) list.findViewById(R.id.recycler)).scrollBy(0, 250);
        }

        List<String> dates = texts(list, R.id.tv_date, 400);
        List<String> names = texts(list, R.id.txt_fileName, 400);
        // Each day holds one recording, so there is one header per row, and the header at each
        // index must be that row's own day.
        assertEquals(dates.size(), names.size());
        for (int i = 0; i < names.size(); i++) {
            // The single digit after "day" is the day offset, which holds because offsets run from
            // 0 to 7.
            int day = names.get(i).charAt("day".length()) - '0';
            assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(now - day * DAY)), dates.get(i));
        }
    }

    @Test
    public void playOpensThePlayerThatPlaysAndPauses() throws Exception {
        recording("memo~1700000000000.mp3", System.currentTimeMillis(), 10);
        RecordDetailActivity list = openList();
        View sheet = openSheet(list);
        assertEquals("memo", ((TextView) sheet.findViewById(R.id.tv_file_name)).getText().toString());
        sheet.findViewById(R.id.layout_play).performClick();

        AlertDialog player = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("memo", ((TextView) player.findViewById(R.id.tv_player_file_name)).getText().toString());
        // The seek bar works in percent, so its maximum is 100 whatever the length.
        assertEquals(100, ((SeekBar) player.findViewById(R.id.seekBar_player)).getMax());
        View playPause = player.findViewById(R.id.btn_play_pause);
        // Each tap toggles playback and swaps the button between the pause and play drawables;
        // stop then closes the player dialog.
        playPause.performClick();
        assertTrue(list.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_icons, shadowOf(playPause.getBackground()).getCreatedFromResId());
        playPause.performClick();
        assertFalse(list.mediaPlayer.isPlaying());
        assertEquals(R.drawable.player_icon, shadowOf(playPause.getBackground()).getCreatedFromResId());
        player.findViewById(R.id.btn_stop).performClick();
        assertFalse(player.isShowing());
    }

    @Test
    public void rotatingWhilePlayingReleasesThePlayer() throws Exception {
        recording("memo.mp3", System.currentTimeMillis(), 10);
        RecordDetailActivity list = openList();
        openSheet(list).findViewById(R.id.layout_play).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_play_pause).performClick();
        // Recreating the activity while playing must release the player, leaving it in the END
        // state.
        list.recreate();
        ShadowLooper.idleMainLooper();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(list.mediaPlayer).getState());
    }

    @Test
    public void shareSendsAContentUriOfTheRecording() throws Exception {
        recording("memo~1700000000000.mp3", System.currentTimeMillis(), 10);
        RecordDetailActivity list = openList();
        openSheet(list).findViewById(R.id.layout_share).performClick();

        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.telrovik.action.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/memo~1700000000000.mp3"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndShowsTheEmptyLayout() throws Exception {
        File file = recording("memo.mp3", System.currentTimeMillis(), 10);
        RecordDetailActivity list = openList();
        openSheet(list).findViewById(R.id.layout_delete).performClick();

        // Negative on the confirmation keeps the file. Positive deletes it, and with no recordings
        // left the empty layout replaces the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(file.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void renameNeedsANameThenRenamesAndRefreshesTheList() throws Exception {
        recording("memo~1700000000000.mp3", System.currentTimeMillis(), 10);
        RecordDetailActivity list = openList();
        openSheet(list).findViewById(R.id.layout_rename).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_input_file_name).getVisibility());
        assertTrue(dialog.findViewById(R.id.layout_input_file_name) instanceof TextInputLayout);
        EditText name = dialog.findViewById(R.id.et_file_name);
        // Confirming with an empty name sets an error on the field and renames nothing.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Please enter file name", name.getError().toString());

        name.setText("talk");
        dialog.findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        String[] files = folder.list();
        assertEquals(1, files.length);
        // The renamed file gets a '~' and a number before .mp3, yet the list shows only "talk".
        assertTrue(files[0].matches("talk~\\d+\\.mp3"));
        assertEquals(Arrays.asList("talk"), texts(list, R.id.txt_fileName));
    }

    /** A recording the device wrote, of that size and time. */
    private File recording(String name, long modified, int size) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** Taps the recorder screen's list button and opens the screen it starts. */
    private RecordDetailActivity openList() {
        main.findViewById(R.id.btn_list).performClick();
        // The tap only queues the list screen's intent, so the activity is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
    }

    /** Taps the first row; returns the action sheet's content. */
    private static View openSheet(RecordDetailActivity list) {
        list.findViewById(R.id.parent_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The action sheet is a dialog fragment added under the tag "Dialog"; its content is
        // reached from any view in its dialog through getRootView.
        RecordingActionFragment sheet = (RecordingActionFragment) list.getSupportFragmentManager().findFragmentByTag("Dialog");
        return sheet.getDialog().findViewById(R.id.tv_file_name).getRootView();
    }

    /** The texts of the views with that id in the list, top to bottom, laid out at full length. */
    private static List<String> texts(RecordDetailActivity list, int id) {
        // 4000 px is tall enough that every row in these tests is laid out, not just the first
        // few.
        return texts(list, id, 4000);
    }

    private static List<String> texts(RecordDetailActivity list, int id, int height) {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // An explicit 480 px wide measure and layout makes the RecyclerView bind the rows that fit
        // in that height before they are read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, height);
        List<String> texts = new ArrayList<>();
        collect(recycler, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Visits the view first, then its children in order, so texts come out in child order,
        // which the tests read as top to bottom.
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
