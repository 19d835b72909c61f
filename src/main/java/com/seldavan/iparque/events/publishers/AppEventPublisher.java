/*
 * Lazily created singleton that fetches key-value configuration entries from the SDK AppService
 * and returns them as an RxJava Observable instead of posting a bus event. The response is adapted
 * into KeyValueConfig models; the request runs on a new thread and results arrive on the Android
 * main thread.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.services.AppService;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppEventPublisher extends BaseEventPublisher {

    private static AppEventPublisher mInstance;

    public static AppEventPublisher getInstance() {
        if (mInstance == null)
            mInstance = new AppEventPublisher();
        return mInstance;
    }

    /**
     * Keys are joined by the inherited toString, so ["a", null, "b"] is sent as "a,b," with a
     * trailing comma and the null skipped.
     */
    public Observable<List<KeyValueConfig>> loadConfigs(List<String> keys) {

        return ServiceManager.getService(AppService.class)
                .loadConfigs(250, toString(keys))
                .<List<KeyValueConfig>>flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(KeyValueConfig.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
