/*
 * Base for typed configuration. store writes key/value configs into a KeyValueStorage, converting
 * each string value to the type its entry declares. The typed getters read values back and pass
 * fixed defaults of false, 0, null and 0f to the storage.
 */
package com.seldavan.iparque.components;

import com.seldavan.iparque.cache.KeyValueStorage;
import com.seldavan.iparque.models.KeyValueConfig;

import java.util.List;

public class ConfigManager {

    protected final KeyValueStorage mCacheProvider;

    protected ConfigManager(KeyValueStorage cacheProvider) {
        this.mCacheProvider = cacheProvider;
    }

    /**
     * A null or empty list leaves storage untouched. Values are parsed as given, so an INT or
     * FLOAT entry whose text is not a number throws NumberFormatException and ends the loop.
     * Entries before it stay stored.
     */
    protected void store(List<KeyValueConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (KeyValueConfig config : configs) {
            switch (config.getType()) {
                case BOOLEAN:
                    Boolean value = KeyValueConfig.parseBoolean(config.getValue());
                    this.mCacheProvider.put(config.getKey(), value);
                    break;
                case INT:
                    this.mCacheProvider.put(config.getKey(), Integer.parseInt(config.getValue()));
                    break;
                case STRING:
                    this.mCacheProvider.put(config.getKey(), config.getValue());
                    break;
                case FLOAT:
                    this.mCacheProvider.put(config.getKey(), Float.parseFloat(config.getValue()));
                    break;
            }
        }
    }

    protected Boolean getBooleanConfig(String key) {
        return this.mCacheProvider.getBoolean(key, false);
    }

    protected Integer getIntegerConfig(String key) {
        return this.mCacheProvider.getInt(key, 0);
    }

    protected String getStringConfig(String key) {
        return this.mCacheProvider.getString(key, null);
    }

    protected Float getFloatConfig(String key) {
        return this.mCacheProvider.getFloat(key, 0f);
    }
}
