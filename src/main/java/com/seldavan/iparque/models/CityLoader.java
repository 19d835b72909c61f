/*
 * Contract for loading cities one page at a time as an asynchronous observable.
 */
package com.seldavan.iparque.models;

import rx.Observable;

public interface CityLoader {
    Observable<City> loadCities(int page);
}
