/*
 * Contract for loading all countries at once as an InfiniteList delivered by an observable.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;

import rx.Observable;

public interface CountryLoader {
    Observable<InfiniteList<Country>> loadCountries();
}
