/*
 * Callbacks a setting row uses for value changes, clicks and keyboard dismissal.
 */
package com.seldavan.iparque.components.settings;

public interface SettingViewInteractionListener {
    void onValueChanged(int value);
    void onClick();
    void onHideKeyboard();
}
