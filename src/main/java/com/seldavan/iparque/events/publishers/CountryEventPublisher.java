/*
 * Singleton that fetches the country list for a language from the SDK LocationService and returns
 * it as an RxJava Observable rather than posting a bus event. Each CountryACO item is converted
 * through LocationFactory into an InfiniteArrayList, keeping the response order. The request runs
 * on a new thread, results are observed on the Android main thread, and nothing is cached between
 * calls.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.factories.LocationFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Country;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.location.CountryACO;
import com.seldavan.sdk.iparque.services.LocationService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryEventPublisher extends BaseEventPublisher {
    private static CountryEventPublisher mInstance;

    public static CountryEventPublisher getInstance() {
        if (mInstance == null)
            mInstance = new CountryEventPublisher();
        return mInstance;
    }

    public Observable<InfiniteList<Country>> loadAll(String lang) {
        return ServiceManager.getService(LocationService.class)
                .getCountries(lang)
                .flatMap(response -> {
                    // A fresh list is built for each response, so results from separate calls are
                    // never shared.
                    final InfiniteList<Country> countries = new InfiniteArrayList<>();

                    for (CountryACO c : response.getItems())
                        countries.add(LocationFactory.createCountry(c));

                    return Observable.just(countries);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
