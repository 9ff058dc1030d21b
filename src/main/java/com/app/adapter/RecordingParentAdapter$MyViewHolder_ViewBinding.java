/*
 * Binds a RecordingParentAdapter.MyViewHolder's date label and inner RecyclerView to views in the
 * row layout, and clears both on unbind. MyViewHolder's constructor sets up recyclerViewRecording
 * right after binding, so both lookups must succeed before that. Unbind works once; a second call
 * throws.
 */
package com.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrovik.action.R;

public class RecordingParentAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private RecordingParentAdapter.MyViewHolder target;

    @UiThread
    public RecordingParentAdapter$MyViewHolder_ViewBinding(RecordingParentAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.tvRecordingDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvRecordingDate'", TextView.class);
        target.recyclerViewRecording = Utils.findRequiredViewAsType(source, R.id.recyclerView_recording, "field 'recyclerViewRecording'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordingParentAdapter.MyViewHolder target = this.target;
        // Clearing target first is what makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecordingDate = null;
        target.recyclerViewRecording = null;
    }
}
