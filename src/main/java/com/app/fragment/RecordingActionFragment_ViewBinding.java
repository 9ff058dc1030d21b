/*
 * Binds the five @BindView fields of RecordingActionFragment to views found under a given root
 * view, and sets them back to null on unbind. The constructor runs when the fragment calls
 * ButterKnife.bind(this, contentView).
 */
package com.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrovik.action.R;

public class RecordingActionFragment_ViewBinding implements Unbinder {
    private RecordingActionFragment target;

    @UiThread
    public RecordingActionFragment_ViewBinding(RecordingActionFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the layout lacks the id or
        // the view has another type, so a layout change fails at bind time.
        target.layoutDelete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'layoutDelete'", LinearLayout.class);
        target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'layoutPlay'", LinearLayout.class);
        target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
        target.layoutRename = Utils.findRequiredViewAsType(source, R.id.layout_rename, "field 'layoutRename'", LinearLayout.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    }

    /**
     * Subclass bindings must call super so that these fields are cleared too.
     */
    @Override
    @CallSuper
    public void unbind() {
        RecordingActionFragment target = this.target;
        // A second unbind is refused; target is nulled before the fields so the bindings are
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutDelete = null;
        target.layoutPlay = null;
        target.layoutShare = null;
        target.layoutRename = null;
        target.tvFileName = null;
    }
}
