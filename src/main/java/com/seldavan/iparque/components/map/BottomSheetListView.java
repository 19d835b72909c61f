package com.seldavan.iparque.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The street list inside the map's bottom sheet. While the list can still scroll up, it keeps the
 * touch for itself so that the sheet doesn't take the drag; at its top the sheet gets it.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
        return super.onTouchEvent(event);
    }
}
