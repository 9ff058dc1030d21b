/*
 * Callback for a click on a list item, with position and data.
 */
package com.app.helper;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View v, int pos, T t);
}
