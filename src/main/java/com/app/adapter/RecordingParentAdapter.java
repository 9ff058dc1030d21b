/*
 * Recordings grouped by date: each outer row shows a date heading and holds its own RecyclerView
 * with a RecordListAdapter for that date's recordings. The map's keys are copied into listDates,
 * which sets row order and maps a row position to a key, and updateChildData replaces the map and
 * keys together. A recording's date key is the part of its date string before the first '-',
 * parsed as "dd MMM yyyy" so today's and yesterday's rows can be labelled. removeItem changes the
 * map's list and then rebinds that date's row.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.RecordingInfo;
import com.app.helper.OnItemClickListener;
import com.telrovik.action.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordingParentAdapter extends RecyclerView.Adapter<RecordingParentAdapter.MyViewHolder> {

    Context context;
    /**
     * Date key to recordings; these lists are the source that each inner adapter copies in
     * onBindViewHolder, and the ones removeItem edits.
     */
    LinkedHashMap<String, List<RecordingInfo>> linkedHashMap;
    List<String> listDates;
    OnItemClickListener onItemClickListener;

    public RecordingParentAdapter(Context context, LinkedHashMap<String, List<RecordingInfo>> linkedHashMap, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.linkedHashMap = linkedHashMap;
        this.onItemClickListener = onItemClickListener;
        listDates = new ArrayList<>();
        // Rows follow the map's insertion order. The keys are copied here and again by
        // updateChildData.
        listDates.addAll(linkedHashMap.keySet());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_parent_recording, parent, false);
        return new MyViewHolder(view);
    }

    public void updateChildData(LinkedHashMap<String, List<RecordingInfo>> linkedHashMap) {
        this.linkedHashMap = linkedHashMap;
        listDates.clear();
        listDates.addAll(linkedHashMap.keySet());
        notifyDataSetChanged();
    }

    /**
     * Rebinds the row of the recording's date, whose own adapter then shows that date's list.
     */
    public  void updateData(RecordingInfo listRecordingInfo, int position){
        // Finds the row by the date key before the first '-'. The position argument is not used
        // here.
        notifyItemChanged(listDates.indexOf(listRecordingInfo.getDateTime().split("-")[0]));
    }
    /**
     * Deletes the file and drops the recording at position from its date's list.
     */
    public  void removeItem(RecordingInfo listRecordingInfo, int position){
        listRecordingInfo.getFile().delete();
        // position is an index into this date's list, which the inner adapter shows in the same
        // order, so its tapped position lines up here.
        linkedHashMap.get(listRecordingInfo.getDateTime().split("-")[0]).remove(position);
        updateData(listRecordingInfo, position);
    }

    @Override
    public void onBindViewHolder(RecordingParentAdapter.MyViewHolder holder, int position) {
        Date dateRecording = convertStringToDate(listDates.get(position));
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        // Today is formatted and then parsed with the same pattern so it lands on midnight like
        // the parsed key, which lets compareTo return 0 for the same day.
        Date todaysDate = convertStringToDate(df.format(new Date()));

        if (dateRecording.compareTo(todaysDate) == 0) {
            holder.tvRecordingDate.setText("Today");
        } else if (dateRecording.compareTo(yesterday()) == 0) {
            holder.tvRecordingDate.setText("Yesterday");
        } else {
            holder.tvRecordingDate.setText(listDates.get(position));
        }
        // Fills this row's own inner adapter with this date's recordings; a recycled row keeps its
        // adapter.
        holder.recordListAdapter.addAll(linkedHashMap.get(listDates.get(position)));
    }


    @Override
    public int getItemCount() {
        return listDates.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.recyclerView_recording)
        RecyclerView recyclerViewRecording;

        @BindView(R.id.tv_date)
        TextView tvRecordingDate;

        /**
         * Created once per holder in the constructor; binding only swaps its contents, so a
         * recycled row reuses its inner adapter.
         */
        RecordListAdapter recordListAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            recyclerViewRecording.setHasFixedSize(true);
            recyclerViewRecording.setLayoutManager(new LinearLayoutManager(context));
            // Every inner adapter shares the outer listener, so a tap in any date row reports the
            // position within that date's list.
            recordListAdapter = new RecordListAdapter(context, onItemClickListener);
            recyclerViewRecording.setAdapter(recordListAdapter);


        }

    }

    /**
     * Parses in the default locale. On ParseException it prints the stack trace and returns null.
     */
    private Date convertStringToDate(String dtStart) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        try {
            date = format.parse(dtStart);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private Date yesterday() {
        // Same format-then-parse round trip as for today, giving midnight of the previous day.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        Date yesterdayDate = convertStringToDate(df.format(cal.getTime()));

        return yesterdayDate;

    }
}
