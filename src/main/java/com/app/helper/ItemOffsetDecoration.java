/*
 * Spaces RecyclerView items evenly: the constructor converts a dimension resource to whole pixels
 * once, and the RecyclerView asks getItemOffsets for every child during layout.
 */
package com.app.helper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item of a RecyclerView the same offset on each side, read from a dimension resource.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        this.itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the superclass left on all four sides, so adjacent items sit twice
        // the offset apart.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
