/*
 * Static entry point that passes a list of configuration keys to the AppEventPublisher singleton
 * and returns its Observable of KeyValueConfig results unchanged.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.events.publishers.AppEventPublisher;
import com.seldavan.iparque.models.KeyValueConfig;

import java.util.List;

import rx.Observable;

public class AppDataSource extends BaseDataSource {

    public static Observable<List<KeyValueConfig>> loadConfigs(List<String> keys) {
        return AppEventPublisher.getInstance().loadConfigs(keys);
    }
}
