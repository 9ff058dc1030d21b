/*
 * Binds the five view fields of a RecordListAdapter.ViewHolder to views looked up by id in a row's
 * layout, and sets them back to null on unbind. The constructor runs each lookup through
 * ButterKnife's Utils, which throws if a view is missing or of the wrong type. Unbind works once;
 * after it the binding keeps no target.
 */
package com.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrovik.action.R;

public class RecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecordListAdapter.ViewHolder target;

    @UiThread
    public RecordListAdapter$ViewHolder_ViewBinding(RecordListAdapter.ViewHolder target, View source) {
        this.target = target;

        // The string names the field in the error message ButterKnife throws when this id is
        // missing from the inflated row.
        target.txt_fileName = Utils.findRequiredViewAsType(source, R.id.txt_fileName, "field 'txt_fileName'", TextView.class);
        target.txt_dateTime = Utils.findRequiredViewAsType(source, R.id.txt_dateTime, "field 'txt_dateTime'", TextView.class);
        target.txt_duration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'txt_duration'", TextView.class);
        target.txtFileSize = Utils.findRequiredViewAsType(source, R.id.txt_file_size, "field 'txtFileSize'", TextView.class);
        target.parent_layout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parent_layout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordListAdapter.ViewHolder target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of silently
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt_fileName = null;
        target.txt_dateTime = null;
        target.txt_duration = null;
        target.txtFileSize = null;
        target.parent_layout = null;
    }
}
