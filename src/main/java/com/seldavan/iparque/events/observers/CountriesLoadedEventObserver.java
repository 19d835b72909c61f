/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives
 * CountriesLoadedEvent posts.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.CountriesLoadedEvent;
import com.squareup.otto.Subscribe;

public interface CountriesLoadedEventObserver {

    @Subscribe
    void onCountriesLoaded(CountriesLoadedEvent event);
}
