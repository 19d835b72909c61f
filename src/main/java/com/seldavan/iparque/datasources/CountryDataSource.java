package com.seldavan.iparque.datasources;

import com.seldavan.iparque.events.publishers.CountryEventPublisher;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Country;

import rx.Observable;

public class CountryDataSource extends BaseDataSource {

    /**
     * countryName is passed straight through; results arrive as an InfiniteList.
     */
    public static Observable<InfiniteList<Country>> loadAll(String countryName) {
        return CountryEventPublisher.getInstance().loadAll(countryName);
    }
}
