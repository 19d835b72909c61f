/*
 * Base row for the settings screen. Each constructor runs init, which reads title, description and
 * default value from the BooleanSettingView attribute set and inflates the subclass's layout into
 * this view. It then fills or hides the two text views and binds the s_state switch. Toggling the
 * switch reaches onSettingStateChanged, which reports 1 or 0 to the listener only while mAutoSync
 * is true. setValue changes the value and switch from code, optionally with mAutoSync cleared so
 * the change is not echoed back; subclasses supply getLayoutRes and may override init,
 * parseAttributes and the switch callback.
 */
package com.seldavan.iparque.components.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldavan.iparque.R;

public abstract class SettingView extends ConstraintLayout {

    /**
     * Result of inflate with attachToRoot true, which is this view itself; subclasses search it
     * for their own child views.
     */
    protected View mView;

    protected String mTitle;
    protected String mDescription;
    /**
     * Treated as on when above zero, so any positive value checks the switch.
     */
    protected int mValue;

    /**
     * While false, switch changes are not forwarded to the listener; setValue clears it
     * temporarily.
     */
    protected boolean mAutoSync;

    protected TextView mTitleTextView;
    protected TextView mDescriptionTextView;
    protected SwitchCompat mEnabledStateSwitch;

    protected SettingViewInteractionListener mListener;

    public SettingView(Context context) {
        super(context);
        init(context, null);
    }
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from every constructor, before any subclass constructor body. If no inflater service is
     * available it returns early and leaves every view field null.
     */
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
        mEnabledStateSwitch = mView.findViewById(R.id.s_state);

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

        // The switch is checked before its listener is attached, so the initial value never
        // triggers onSettingStateChanged.
        mEnabledStateSwitch.setChecked(mValue > 0);
        mEnabledStateSwitch.setOnCheckedChangeListener(this::onSettingStateChanged);
    }

    protected abstract int getLayoutRes();

    /**
     * A missing value attribute gives 0, meaning off.
     */
    protected void parseAttributes(TypedArray attributes) {
        mTitle = attributes.getString(R.styleable.BooleanSettingView_settingTitle);
        mDescription = attributes.getString(R.styleable.BooleanSettingView_settingDescription);
        mValue = attributes.getInt(R.styleable.BooleanSettingView_settingDefault, 0);
    }

    /**
     * Sends 1 for checked and 0 for unchecked, not the stored value; nothing is sent when no
     * listener is set or mAutoSync is false.
     */
    protected void onSettingStateChanged(CompoundButton buttonView, boolean isChecked) {
        if (mListener != null && mAutoSync)
            mListener.onValueChanged(isChecked ? 1 : 0);
    }

    public void setListener(SettingViewInteractionListener listener) {
        mListener = listener;
    }

    protected void setTitle(String title) {
        mTitleTextView.setText(title);
        this.invalidate();
        this.requestLayout();
    }

    protected void setDescription(String description) {
        mDescriptionTextView.setText(description);
        this.invalidate();
        this.requestLayout();
    }

    protected void setValue(int newValue) {
        setValue(newValue, false);
    }

    /**
     * The sync flag suppresses the listener callback rather than requesting it: setValue(3, true)
     * checks the switch with mAutoSync false, so nothing is reported, then the earlier flag is
     * restored. The switch calls back only when its checked state actually changes.
     */
    public void setValue(int newValue, boolean sync) {
        mValue = newValue;

        // Temporally disable syncing
        boolean syncCache = mAutoSync;
        if (sync)
            mAutoSync = false;
        mEnabledStateSwitch.setChecked(mValue > 0);
        mAutoSync = syncCache;

        this.invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Enables or disables only the switch; super is not called, so this view's own enabled state
     * stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabledStateSwitch.setEnabled(enabled);
    }

    /**
     * LinkMovementMethod makes links in the HTML clickable. Visibility is not changed, so a
     * description hidden during init stays hidden.
     */
    public void setHtmlDescription(String htmlCode) {
        mDescriptionTextView.setText(Html.fromHtml(htmlCode));
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
