/*
 * Typed key-value store contract. Each put reports success as a boolean, each getter comes with
 * and without a caller default, and clearAll empties the store.
 */
package com.seldavan.iparque.cache;

public interface KeyValueStorage {

    boolean put(String key, String value);

    boolean put(String key, Boolean value);

    boolean put(String key, Integer value);

    boolean put(String key, Float value);

    String getString(String key);

    Boolean getBoolean(String key);

    Integer getInt(String key);

    Float getFloat(String key);

    String getString(String key, String defValue);

    Boolean getBoolean(String key, Boolean defValue);

    Integer getInt(String key, Integer defValue);

    Float getFloat(String key, Float defValue);

    void clearAll();
}
