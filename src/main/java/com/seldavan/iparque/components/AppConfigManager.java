/*
 * Process-wide holder of app configuration values kept in a KeyValueStorage through the
 * ConfigManager base and exposed under the AppConfigProvider names. init must run before
 * getInstance. refresh fetches values for the given keys from the app data source and stores them
 * before passing them on.
 */
package com.seldavan.iparque.components;

import com.seldavan.iparque.cache.KeyValueStorage;
import com.seldavan.iparque.datasources.AppDataSource;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.iparque.providers.AppConfigProvider;

import java.util.Collections;
import java.util.List;

import rx.Observable;

public class AppConfigManager extends ConfigManager implements AppConfigProvider {

    public static final String CONFIG_TERMS_CONDITIONS_URL = "localizacaoTermosCondicoes";

    private static final List<String> CONFIGS =
            Collections.singletonList(CONFIG_TERMS_CONDITIONS_URL);

    protected static AppConfigManager mInstance;

    public static void init(KeyValueStorage keyValueStorage) {
        // Each call replaces the instance with one over the new storage. References obtained
        // earlier keep the old one.
        mInstance = new AppConfigManager(keyValueStorage);
    }

    public static AppConfigManager getInstance() {
        if (mInstance == null) {
            // Calling before init fails at once with an exception rather than returning null.
            throw new IllegalArgumentException(
                    "Initialize class using init() before calling getInstance()");
        }
        return mInstance;
    }

    protected AppConfigManager(KeyValueStorage keyValueStorage) {
        super(keyValueStorage);
    }

    @Override
    public Boolean getAppBooleanConfig(String key) {
        return getBooleanConfig(key);
    }

    @Override
    public Integer getAppIntegerConfig(String key) {
        return getIntegerConfig(key);
    }

    @Override
    public String getAppStringConfig(String key) {
        return getStringConfig(key);
    }

    @Override
    public Float getAppFloatConfig(String key) {
        return getFloatConfig(key);
    }

    public Observable<List<KeyValueConfig>> refresh(List<String> keys) {
        // store runs inside flatMap, so the fetched configs are persisted before subscribers
        // receive the same list. A failed load reaches subscribers without anything being stored.
        return AppDataSource.loadConfigs(keys).flatMap(configs -> {
            store(configs);
            return Observable.just(configs);
        });
    }
}
