/*
 * Contract for loading streets, either for one entity or as an InfiniteList of all of them, each
 * call taking a TrustTimeProvider.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.providers.TrustTimeProvider;

import rx.Observable;

public interface StreetLoader {
    Observable<Street> loadStreets(int entityId,  TrustTimeProvider timeProvider);
    Observable<InfiniteList<Street>> loadAllStreets(TrustTimeProvider timeProvider);
}
