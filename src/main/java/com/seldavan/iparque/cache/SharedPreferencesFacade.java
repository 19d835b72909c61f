/*
 * Implements KeyValueStorage over one named Android SharedPreferences file. The file is looked up
 * from the context with the stored mode on every call rather than held.
 */
package com.seldavan.iparque.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFacade implements KeyValueStorage {

    private final Context mContext;
    private final int mMode;
    private final String mName;

    public SharedPreferencesFacade(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public SharedPreferencesFacade(Context context, String name, int mode) {
        mContext = context;
        mName = name;
        mMode = mode;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(mName, mMode);
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    @Override
    public boolean put(String key, String value) {
        // commit writes synchronously and returns whether the write reached storage, which becomes
        // the put result. Each put opens its own editor, so each commit writes one value.
        return getEditor().putString(key, value).commit();
    }

    @Override
    public boolean put(String key, Boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    @Override
    public boolean put(String key, Integer value) {
        return getEditor().putInt(key, value).commit();
    }

    @Override
    public boolean put(String key, Float value) {
        return getEditor().putFloat(key, value).commit();
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public Boolean getBoolean(String key) {
        // Without a caller default, a missing key reads as null for strings, false for booleans
        // and 0 for numbers.
        return getBoolean(key, false);
    }

    @Override
    public Integer getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public Float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defValue) {
        // The boxed default is unboxed for SharedPreferences, so a null defValue throws
        // NullPointerException. The same holds for a null value passed to the Boolean, Integer and
        // Float puts.
        return getPreferences().getBoolean(key, defValue);
    }

    @Override
    public Integer getInt(String key, Integer defValue) {
        return getPreferences().getInt(key, defValue);
    }

    @Override
    public Float getFloat(String key, Float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    @Override
    public void clearAll() {
        // Clearing uses apply, which returns at once and writes in the background, so there is no
        // success result.
        getPreferences().edit().clear().apply();
    }
}
