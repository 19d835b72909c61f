/*
 * Declares zone loading as RxJava Observables, either every zone as an InfiniteList or one page
 * emitted zone by zone, each call taking a TrustTimeProvider.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.providers.TrustTimeProvider;

import rx.Observable;

public interface ZoneLoader {
    public Observable<InfiniteList<Zone>> loadAllZones(TrustTimeProvider trustTimeProvider);
    public Observable<Zone> loadZones(int page,TrustTimeProvider trustTimeProvider);
}
