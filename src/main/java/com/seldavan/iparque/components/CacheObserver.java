/*
 * Rx observer that stores each String it receives as a cache entry expiring one day later. Items
 * that are not Strings are ignored, and completion and errors do nothing.
 */
package com.seldavan.iparque.components;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.entities.Cache;

import org.joda.time.DateTime;

import rx.Observer;

public class CacheObserver<T> implements Observer<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T stringResponse) {
        AppDatabase database = BaseApplication.getInstance().getDatabase();
        if (stringResponse instanceof String) {
            DateTime currentDate = DateTime.now();
            // Creation and expiry come from one timestamp, so expiry is exactly one calendar day
            // after creation.
            Cache cache = new Cache((String) stringResponse, currentDate, currentDate.plusDays(1));
            database.cacheDao().insertOrUpdate(cache);
        }
    }

}
