package com.seldavan.iparque.datasources;

import com.seldavan.iparque.events.publishers.CountryEventPublisher;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Country;

import rx.Observable;

public class CountryDataSource extends BaseDataSource {

    /**
     * lang is passed straight through; results arrive as an InfiniteList.
     */
    public static Observable<InfiniteList<Country>> loadAll(String lang) {
        return CountryEventPublisher.getInstance().loadAll(lang);
    }
}
