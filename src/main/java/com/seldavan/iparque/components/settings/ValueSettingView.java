/*
 * Switch setting paired with a SelectValueView that is shown only while the switch is on. init
 * extends the base setup with four fixed options, a default, and optional instruction, hint,
 * prefix and suffix text from XML. Turning the switch off reports 0; turning it on reports the
 * selector's current value. Value changes in the selector go to the same listener, and all of
 * these reports depend on mAutoSync. setValue passes positive values to the selector before it
 * updates the switch.
 */
package com.seldavan.iparque.components.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.Setting;

import java.util.ArrayList;
import java.util.List;

public class ValueSettingView extends SettingView {
    private SelectValueView mSelectValueView;

    /**
     * Filled by parseAttributes during super.init, before this class's init body reads them; they
     * have no initializers, so those values survive.
     */
    private String mInstruction;
    private String mCustomValueHint;
    private String mCustomValueSuffix;
    private String mCustomValuePrefix;
    public ValueSettingView(Context context) {
        super(context);
    }
    public ValueSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ValueSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Each option pairs a number with its label, e.g. 90 shown as "1h30"; the default is index
        // 1, the 60 / "1h" option.
        List<Setting> settingOptions = new ArrayList<>();
        settingOptions.add(new Setting(30, "30m"));
        settingOptions.add(new Setting(60, "1h"));
        settingOptions.add(new Setting(90, "1h30"));
        settingOptions.add(new Setting(120, "2h"));

        Setting defaultOption = settingOptions.get(1);

        mSelectValueView = mView.findViewById(R.id.svv_value_selector);
        mSelectValueView.setFixedOptions(settingOptions, defaultOption);

        // This is the same checked state the base init already set, so it does not fire
        // onSettingStateChanged.
        mEnabledStateSwitch.setChecked(mValue > 0);

        if (mInstruction != null && !mInstruction.isEmpty())
            mSelectValueView.setInstruction(mInstruction);

        if (mCustomValueHint != null && !mCustomValueHint.isEmpty())
            mSelectValueView.setCustomOptionHint(mCustomValueHint);

        if (mCustomValuePrefix != null && !mCustomValuePrefix.isEmpty())
            mSelectValueView.setCustomValuePrefix(mCustomValuePrefix);

        if (mCustomValueSuffix != null && !mCustomValueSuffix.isEmpty())
            mSelectValueView.setCustomValueSuffix(mCustomValueSuffix);

        // The method reference dispatches to this class's override, which relies on
        // mSelectValueView being assigned above.
        mEnabledStateSwitch.setOnCheckedChangeListener(this::onSettingStateChanged);
    }

    @Override
    protected void parseAttributes(TypedArray attributes) {
        super.parseAttributes(attributes);

        mInstruction = attributes.getString(R.styleable.BooleanSettingView_instruction);
        mCustomValueHint = attributes.getString(R.styleable.BooleanSettingView_customValueHint);
        mCustomValuePrefix = attributes.getString(R.styleable.BooleanSettingView_customValuePrefix);
        mCustomValueSuffix = attributes.getString(R.styleable.BooleanSettingView_customValueSuffix);
    }

    @Override
    protected void onSettingStateChanged(CompoundButton buttonView, boolean isChecked) {
        // The selector's visibility follows the switch even when no listener is set.
        mSelectValueView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (mListener == null) return;

        // Turning off reports 0 only while syncing, but it always asks the listener to hide the
        // keyboard, even when mAutoSync is false.
        if (!isChecked) {
            if (mAutoSync)
                mListener.onValueChanged(0);
            mSelectValueView.setVisibility(View.GONE);
            mListener.onHideKeyboard();
        }
        else {
            mSelectValueView.setVisibility(View.VISIBLE);
            // Turning on reports the selector's current value instead of the base class's 1.
            Integer value = mSelectValueView.getValue();
            if (mAutoSync)
                mListener.onValueChanged(value);
        }
    }

    /**
     * The selector's callbacks are wired only for a non-null listener, and each forward checks
     * mListener again, so a later setListener(null) silences them. Selector value changes honour
     * mAutoSync; keyboard requests do not.
     */
    @Override
    public void setListener(SettingViewInteractionListener listener) {
        mListener = listener;

        if (mListener != null) {
            mSelectValueView.setListener(new SelectValueView.SelectValueViewInteraction() {
                @Override
                public void onValueChanged(int value) {
                    if (mListener != null && mAutoSync)
                        mListener.onValueChanged(value);
                }

                @Override
                public void onHideKeyboard() {
                    if (mListener != null)
                        mListener.onHideKeyboard();
                }
            });
        }
    }

    /**
     * For positive values the selector is updated first, so any switch callback triggered below
     * reads the updated selector. Zero or negative values leave the selector's value as it was.
     * Visibility is then set from mValue because setChecked calls back only when the checked state
     * changes.
     */
    @Override
    public void setValue(int newValue, boolean sync) {
        if (newValue > 0)
            mSelectValueView.setValue(newValue, true, sync);
        super.setValue(newValue, sync);

        if (mValue > 0) {
            mSelectValueView.setVisibility(View.VISIBLE);
        }
        else {
            mSelectValueView.setVisibility(View.GONE);
        }

        this.invalidate();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_value;
    }
}
