/*
 * Toolbar that writes titles into its own child view with id toolbar_title when one exists, and
 * falls back to the standard title otherwise.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldavan.iparque.R;

public class TitleCenteredToolbar extends Toolbar {

    private TextView mTitleTextView;

    public TitleCenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up only after the children have been inflated.
        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
    }

    /**
     * Calls made before onFinishInflate, such as from the superclass constructor, find the field
     * null and use the standard title.
     */
    @Override
    public void setTitle(int resId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(resId);
        } else {
            super.setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}
