/*
 * Contract for fetching parkings as RxJava Observables: one active parking by external id, one by
 * id, a given number of parkings, and pages of active or inactive parkings, each using a supplied
 * time provider.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteListItem;
import com.seldavan.iparque.providers.TrustTimeProvider;

import rx.Observable;

public interface ParkingLoader {

    public Observable<Parking> loadActiveParking(int externalId, TrustTimeProvider timeProvider);

    public Observable<Parking> loadParking(int id, TrustTimeProvider timeProvider);

    public Observable<Parking> loadParkings(int numberOfParkings, TrustTimeProvider timeProvider);

    public Observable<Parking> loadActiveParkings(int startPosition, int elements, TrustTimeProvider timeProvider);

    public Observable<InfiniteListItem<Parking>> loadInactiveParkings(int startPosition, int elements, TrustTimeProvider timeProvider);
}
