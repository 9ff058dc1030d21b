/*
 * Lists the audio files found in the recordings directory, grouped by day with the newest first,
 * and plays a chosen one inside a dialog. getListFromMemory scans the directory and builds one
 * RecordingInfo per file, holding its formatted modification time and duration. It also rebuilds
 * hashMapRecording, which onCreate, delete and updateRecordingAdapter pass to a new
 * RecordingParentAdapter. Playback shares mediaPlayer, handler and updateTimeTask: a 100 ms tick
 * moves the seek bar. The stop button and the completion handler remove the tick before they
 * release the player.
 */
package com.telrovik.action;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.adapter.RecordingParentAdapter;
import com.app.collection.RecordingInfo;
import com.app.fragment.RecordingActionFragment;
import com.app.helper.Constant;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.OnItemClickListener;
import com.app.helper.SeekBarUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordDetailActivity extends AppCompatActivity implements OnItemClickListener<RecordingInfo>, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    Toolbar toolbar;
    RecyclerView recycler;
    RecordingParentAdapter recordingParentAdapter;
    ImageButton btn_stop;
    /**
     * Absolute path of the recordings directory, made of the external storage root followed by
     * Constant.DIR; onCreate sets it before the first scan.
     */
    String dir;
    File f;
    /**
     * Player for the dialog opened by playRecording; each call replaces it with a new instance,
     * and the tick, the seek bar and delete all read it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Scratch player used only to read each file's duration during a scan.
     */
    MediaPlayer player;
    /**
     * 1 while the dialog player counts as playing, 0 otherwise; delete stops and releases
     * mediaPlayer only when it is 1.
     */
    int isPlaying = 0;
    RecordingInfo re;
    LinearLayout layout;
    SeekBar seekbar;
    SeekBarUtils seekBarUtils;
    Handler handler;
    LinearLayout layout_empty;
    List<RecordingInfo> listRecordingFiles;
    String file_date_time;
    List<String> date_time_list;
    /**
     * Maps a day string (the text before the first '-' of a formatted timestamp) to that day's
     * recordings. It is a LinkedHashMap, so days keep the order in which the sorted list first
     * reaches them, newest first.
     */
    LinkedHashMap<String, List<RecordingInfo>> hashMapRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        listRecordingFiles = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Saved Recording");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btn_stop = findViewById(R.id.btn_stop);
        layout = findViewById(R.id.layout);
        layout_empty = findViewById(R.id.layout_empty);
        recycler = findViewById(R.id.recycler);

        handler = new Handler();
        seekBarUtils = new SeekBarUtils();

        dir = Environment.getExternalStorageDirectory() + Constant.DIR;

        // The returned list is kept, but the check below reads hashMapRecording, which this call
        // rebuilds; an empty or missing directory leaves the map empty, so the empty-state layout
        // is shown.
        listRecordingFiles = getListFromMemory();
        if (hashMapRecording == null || hashMapRecording.isEmpty()) {
            layout_empty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            // layout holds the activity's own stop control, which is hidden whenever there are
            // recordings to list.
            layout.setVisibility(View.GONE);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen._2sdp);
            recycler.addItemDecoration(itemDecoration);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recycler.setLayoutManager(layoutManager);
            recordingParentAdapter = new RecordingParentAdapter(getApplicationContext(), hashMapRecording, this);
            recycler.setAdapter(recordingParentAdapter);
        }

        btn_stop.setOnClickListener(this);
        // A failure while loading the ad is caught and only logged, so the screen still opens.
        try {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rescans dir from disk on every call, so callers see deleted and newly added files; besides
     * returning the sorted list, it replaces hashMapRecording, which the adapters are built from.
     */
    private List<RecordingInfo> getListFromMemory() {
        List<RecordingInfo> listTempForRecording;
        f = new File(dir);
        listTempForRecording = new ArrayList<RecordingInfo>();

        File[] file = f.listFiles();
        // listFiles returns null when the directory is missing or cannot be read; swapping in an
        // empty array lets that case fall through as "no recordings".
        if (file == null) {
            file = new File[0];
        }

        List<File> recording_list = new ArrayList<File>(Arrays.asList(file));
        if (recording_list == null || recording_list.isEmpty()) {

        } else {
            layout_empty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            date_time_list = new ArrayList<>();
            for (int i = 0; i < recording_list.size(); i++) {
                Long lastmodified = recording_list.get(i).lastModified();

                // The timestamp has minute precision and a '-' between the day and the time, which
                // the grouping below splits on; it is also the only sort key, so it must parse
                // back through convertStringToDate.
                file_date_time = new SimpleDateFormat("dd MMM yyyy-hh:mm aa").format(new Date(lastmodified));
                date_time_list.add(file_date_time);

                player = MediaPlayer.create(getApplicationContext(), Uri.fromFile(recording_list.get(i).getAbsoluteFile()));
                long duration = 0;
                try {
                    // If create fails and returns null, the exception is caught and duration stays
                    // 0, so the row shows 00:00:00. The added second shifts the shown time up,
                    // e.g. 59400 ms becomes 60400 ms, which shows as 00:01:00. The player is only
                    // needed for the duration, so it is released at once.
                    duration = player.getDuration() + 1000;
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Splits the milliseconds into hours, minutes within the hour and seconds within
                // the minute, e.g. 3723000 ms gives 01:02:03.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                re = new RecordingInfo();
                re.setDateTime(file_date_time);
                re.setFileName(recording_list.get(i).getName());
                re.setFile(recording_list.get(i).getAbsoluteFile());
                re.setDuration(hms);
                listTempForRecording.add(re);
            }

            // Sorts newest first because date2 is compared with date1. Files modified in the same
            // minute compare equal and keep their listing order, since Collections.sort is stable.
            Collections.sort(listTempForRecording, new Comparator<RecordingInfo>() {
                @Override
                public int compare(RecordingInfo o1, RecordingInfo o2) {
                    Date date1 = convertStringToDate(o1.getDateTime());
                    Date date2 = convertStringToDate(o2.getDateTime());
                    return date2.compareTo(date1);
                }
            });
        }

        // Group recordings by the day part of their timestamp
        hashMapRecording = new LinkedHashMap<>();

        if (listTempForRecording != null && listTempForRecording.size() > 0) {
            for (int j = 0; j < listTempForRecording.size(); j++) {
                // The list is already sorted newest first, so each day's list is filled newest
                // first too; the put in the else branch stores the same list object again.
                if (!hashMapRecording.containsKey(listTempForRecording.get(j).getDateTime().split("-")[0])) {
                    List<RecordingInfo> listMapTemp = new ArrayList<>();
                    listMapTemp.add(listTempForRecording.get(j));
                    hashMapRecording.put(listTempForRecording.get(j).getDateTime().split("-")[0], listMapTemp);
                } else {
                    List<RecordingInfo> listMapTemp = hashMapRecording.get(listTempForRecording.get(j).getDateTime().split("-")[0]);
                    listMapTemp.add(listTempForRecording.get(j));
                    hashMapRecording.put(listTempForRecording.get(j).getDateTime().split("-")[0], listMapTemp);
                }
            }
        }

        return listTempForRecording;
    }

    /**
     * Parses with the same pattern used to build the timestamp and returns null when the text does
     * not match it.
     */
    private Date convertStringToDate(String dtStart) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy-hh:mm aa");
        try {
            date = format.parse(dtStart);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Rescans the whole directory and installs a fresh adapter over the rebuilt map, so the list
     * matches what is now on disk.
     */
    public void updateRecordingAdapter(RecordingInfo recordingInfo, int position) {
        getListFromMemory();

        recordingParentAdapter = new RecordingParentAdapter(getApplicationContext(), hashMapRecording, this);
        recycler.setAdapter(recordingParentAdapter);
    }

    @Override
    public void onItemClick(View view, int index, RecordingInfo recordingInfo) {
        // Only a tap on a row's parent_layout opens the action sheet, which receives the index and
        // the recording in its arguments under "index" and "RECORDING_DETAIL"; other views are
        // ignored.
        switch (view.getId()) {
            case R.id.parent_layout:
                RecordingActionFragment bottomSheetFragment = new RecordingActionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putSerializable("RECORDING_DETAIL", recordingInfo);
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(getSupportFragmentManager(),
                        "Dialog");

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the activity's own playback bar without touching mediaPlayer.
            case R.id.btn_stop:
                layout.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Callback shape for a recording chosen at a list index.
     */
    public interface OnRecordingListActionListener {
        void onItemClick(RecordingInfo recordingInfo, int index);
    }

    /**
     * A flagged player is stopped first; the file is then deleted and the directory rescanned, so
     * the list and hashMapRecording drop the entry. When nothing remains, the empty-state layout
     * replaces the list.
     */
    public void delete(RecordingInfo recordingInfo, int index) {
        if (isPlaying == 1) {
            mediaPlayer.stop();
            mediaPlayer.release();
            isPlaying = 0;
        }
        recordingInfo.getFile().delete();

        listRecordingFiles = getListFromMemory();

        if (listRecordingFiles.size() == 0) {
            layout_empty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            recordingParentAdapter = new RecordingParentAdapter(getApplicationContext(), hashMapRecording, this);
            recycler.setAdapter(recordingParentAdapter);

        }
    }

    /**
     * Builds a non-cancelable dialog with its own stop, play/pause and seek controls. The file is
     * looked up by name under the recordings directory and set as the data source only if it
     * exists.
     */
    public void playRecording(String file_name, Uri uri) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_plyer, null);
        ImageButton btn_stop = v.findViewById(R.id.btn_stop);
        seekbar = v.findViewById(R.id.seekBar_player);
        final ImageView btn_play_pause = v.findViewById(R.id.btn_play_pause);
        TextView tv_player_file_name = v.findViewById(R.id.tv_player_file_name);

        try {
            String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + Constant.DIR;
            // Each call makes a new player and stores it in the shared field, so the tick and the
            // seek bar always act on the latest dialog's player.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String file = DIRECTORY + file_name;
            File file1 = new File(file);
            if (file1.exists()) {
                mediaPlayer.setDataSource(RecordDetailActivity.this, Uri.fromFile(file1));
                mediaPlayer.prepare();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Once the player is prepared, playback starts and the bar is reset to a 0 to 100
        // percentage scale before the tick begins.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                seekbar.setProgress(0);
                seekbar.setMax(100);
                updateProgressBar();
            }
        });

        seekbar.setOnSeekBarChangeListener(this);
        // Only the part of the name before the first '~' is shown as the title; a name without '~'
        // is shown whole.
        tv_player_file_name.setText(file_name.split("~")[0]);

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekbar.setProgress(0);
                // The tick is removed before release so it does not read a player that has already
                // been released.
                handler.removeCallbacks(updateTimeTask);
                mediaPlayer.stop();
                mediaPlayer.release();
                isPlaying = 0;
                dialog.dismiss();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion mirrors the stop button, so the dialog closes by itself when the file
                // ends.
                mediaPlayer.release();
                isPlaying = 0;
                seekbar.setProgress(0);
                handler.removeCallbacks(updateTimeTask);
                dialog.dismiss();
            }
        });

        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button shows the play icon while paused and the pause icon while playing.
                if (mediaPlayer.isPlaying()) {
                    btn_play_pause.setBackground(getResources().getDrawable(R.drawable.player_icon));
                    mediaPlayer.pause();
                } else {
                    btn_play_pause.setBackground(getResources().getDrawable(R.drawable.pause_icons));
                    mediaPlayer.start();
                }

            }
        });

        dialog.setView(v);
        dialog.show();
        // With cancel disabled, back ignored and outside touches ignored, the dialog closes only
        // through the stop button or the completion handler.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void updateProgressBar() {
        // Schedules the first tick after 100 ms; the task then reposts itself.
        handler.postDelayed(updateTimeTask, 100);
    }

    private Runnable updateTimeTask = new Runnable() {
        public void run() {

            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                // SeekBarUtils maps the current position into the 0 to 100 range set in
                // onPrepared.
                int progress = seekBarUtils.getProgressPercentage(currentDuration, totalDuration);
                seekbar.setProgress(progress);
                // The repost sits inside the try, so once the player throws, e.g. after release,
                // the loop stops.
                handler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The tick is paused so it cannot overwrite the dragged value during the seek; it
            // restarts afterwards.
            handler.removeCallbacks(updateTimeTask);
            int totalDuration = mediaPlayer.getDuration();
            // Turns the bar's percentage back into a position in milliseconds, using the total
            // duration.
            int currentPosition = seekBarUtils.progressToTimer(seekBar.getProgress(), totalDuration);
            mediaPlayer.seekTo(currentPosition);
            Log.d("current time ----------", currentPosition + " : " + totalDuration);
            updateProgressBar();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A player still open when the screen goes, e.g. on rotation, is released with its tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTimeTask);
        // mediaPlayer stays null until playRecording has run once, hence the check.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and reports the item as handled; any other item goes to the
        // superclass.
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
