/*
 * A setting row whose action is an icon button instead of a switch. Its init repeats the base
 * setup but binds btn_download and pb_progress in place of s_state, and sends button taps to the
 * listener's onClick. While work runs, callers call toggleProgress to show progress; this also
 * disables the button, which blocks repeat taps. The row holds no value, so getValue reports -1
 * and setValue does nothing.
 */
package com.seldavan.iparque.components.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldavan.iparque.R;

public class ButtonSettingView extends SettingView {

    /**
     * Assigned in init, which runs inside the superclass constructor; giving these fields
     * initializers would reset them to null after init returns.
     */
    private ImageButton mIconButton;
    private ProgressBar mProgressBar;

    public ButtonSettingView(Context context) {
        super(context);
    }
    public ButtonSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ButtonSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the base init instead of extending it, so no switch is looked up or bound; the
     * shared BooleanSettingView attribute set still supplies title and description.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        mAutoSync = true;

        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BooleanSettingView, 0, 0);
        try {
            parseAttributes(styledAttrs);
        } finally {
            styledAttrs.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        mView = inflater.inflate(getLayoutRes(), this, true);

        mTitleTextView = mView.findViewById(R.id.tv_title);
        mDescriptionTextView = mView.findViewById(R.id.tv_description);
        mIconButton = mView.findViewById(R.id.btn_download);
        mProgressBar = mView.findViewById(R.id.pb_progress);

        if (mTitle != null && !mTitle.isEmpty()) {
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        else {
            mTitleTextView.setVisibility(View.GONE);
        }

        if (mDescription != null && !mDescription.isEmpty()) {
            mDescriptionTextView.setText(mDescription);
            mDescriptionTextView.setVisibility(View.VISIBLE);
        }
        else {
            mDescriptionTextView.setVisibility(View.GONE);
        }

        mIconButton.setOnClickListener(this::onSettingClick);
    }

    protected void onSettingClick(View view) {
        if (mListener != null)
            mListener.onClick();
    }

    /**
     * Swaps the button for the progress bar; INVISIBLE rather than GONE keeps both views' space,
     * so the row does not shift. For example, toggleProgress(true) shows the bar and disables the
     * button, and toggleProgress(false) reverses both.
     */
    public void toggleProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE: View.INVISIBLE);
        mIconButton.setVisibility(show ? View.INVISIBLE: View.VISIBLE);
        mIconButton.setEnabled(!show);
    }

    /**
     * Always -1 because this row keeps no value; the matching setValue ignores its arguments.
     */
    @Override
    public int getValue() {
        return -1;
    }

    @Override
    public void setValue(int value, boolean silent) {}

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_button;
    }
}
