/*
 * RecyclerView adapter that shows one row per recording: the name cut at its last '~', the time
 * part of its date string, a readable file size and the duration. Its list is either passed in or
 * a fresh ArrayList, and addAll empties and refills that same list in place. Taps pass the row's
 * stored position and its recording to the listener. removeItem deletes the file and rebinds every
 * row so the stored positions stay in step. Two static helpers work out sizes for display.
 */
package com.app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.RecordingInfo;
import com.app.helper.OnItemClickListener;
import com.telrovik.action.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    Context context;
    /**
     * addAll refills this list in place rather than replacing it, so a list handed to the first
     * constructor is changed by addAll.
     */
    List<RecordingInfo> listRecording;
    MediaPlayer player;
    OnItemClickListener onItemClickListener;

    public RecordListAdapter(Context mContext, List<RecordingInfo> list_recorded, OnItemClickListener onItemClickListener) {
        this.context = mContext;
        this.listRecording = list_recorded;
        this.onItemClickListener = onItemClickListener;
    }

    public RecordListAdapter(Context mContext, OnItemClickListener onItemClickListener) {
        this.context = mContext;
        this.onItemClickListener = onItemClickListener;
        this.listRecording = new ArrayList<>();
    }

    public void addAll(List<RecordingInfo> listRecords) {
        listRecording.clear();
        listRecording.addAll(listRecords);
        notifyDataSetChanged();
    }

    @Override
    public RecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recorded, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Deletes the recording's file on disk and drops its row. Every row is rebound, so the
     * positions kept in the rows' tags stay right.
     */
    public  void removeItem( RecordingInfo recordingInfo , int position){
        recordingInfo.getFile().delete();
        listRecording.remove(position);
        notifyDataSetChanged();
    }
    public  void updateItem(RecordingInfo listRecordingInfo,int position){
        // The recording goes in as a payload, but only the two-argument onBindViewHolder is
        // overridden, so the row is rebound in full.
        notifyItemChanged(position,listRecordingInfo);
    }

    @Override
    public void onBindViewHolder(RecordListAdapter.ViewHolder holder, int position) {

        // The name is cut before its last '~': "memo~7" shows "memo", and a name with no '~' is
        // shown whole.
        int index = listRecording.get(position).getFileName().lastIndexOf("~");

        if(index > -1){
            holder.txt_fileName.setText(listRecording.get(position).getFileName().substring(0,index));

        }else {
            holder.txt_fileName.setText(listRecording.get(position).getFileName());
        }

        // Shows the second '-'-separated part of the date string; RecordingParentAdapter groups
        // rows by the part before the first '-'. A string with no '-' throws
        // ArrayIndexOutOfBoundsException.
        holder.txt_dateTime.setText(listRecording.get(position).getDateTime().split("-")[1]);
        holder.txtFileSize.setText(getFileSize(listRecording.get(position).getFile().length()));
        holder.txt_duration.setText(listRecording.get(position).getDuration());

        // The click handler reads the position from the tag when the row is tapped, so it stays
        // right only because removeItem rebinds every row.
        holder.parent_layout.setTag(position);

        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                onItemClickListener.onItemClick(view, pos,listRecording.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listRecording.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_fileName)
        TextView txt_fileName;

        @BindView(R.id.txt_dateTime)
        TextView txt_dateTime;

        @BindView(R.id.txt_duration)
        TextView txt_duration;

        @BindView(R.id.txt_file_size)
        TextView txtFileSize;

        @BindView(R.id.parent_layout)
        RelativeLayout parent_layout;



        public ViewHolder(View v) {
            super(v);
            // Fills the @BindView fields through RecordListAdapter$ViewHolder_ViewBinding, so the
            // row layout must contain all five ids.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Adds up file lengths recursively under a directory; for a plain file it returns that file's
     * own length.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size=f.length();
        }
        return size;
    }

    public static String getFileSize(long size) {

        // Zero or negative sizes print as "0" with no unit, which also keeps log10 off
        // non-positive input.
        if(size<=0)
            return "0";

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the power of 1024 at or below size: for 1536, log10(1536)/log10(1024) ≈
        // 1.06 gives 1, and 1536/1024 = 1.5 formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
