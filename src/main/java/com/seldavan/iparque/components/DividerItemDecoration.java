package com.seldavan.iparque.components;

import android.content.Context;

/**
 * The app's list divider: RecyclerView's own, drawn between the items of a list laid out in the
 * given orientation (LinearLayoutManager.VERTICAL = 1).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
