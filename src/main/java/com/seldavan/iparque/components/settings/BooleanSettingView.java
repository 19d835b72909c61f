/*
 * A switch setting that leaves attribute parsing, inflation and switch handling to SettingView and
 * only supplies the setting_boolean layout, which must hold the tv_title, tv_description and
 * s_state views.
 */
package com.seldavan.iparque.components.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.seldavan.iparque.R;

public class BooleanSettingView extends SettingView {
    public BooleanSettingView(Context context) {
        super(context);
    }
    public BooleanSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BooleanSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_boolean;
    }
}
