/*
 * Carries a country list to bus subscribers; the list reference is stored and returned as given,
 * without copying.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.models.Country;

import java.util.List;

public class CountriesLoadedEvent extends BaseEvent {
    private List<Country> mCountries;

    public CountriesLoadedEvent(List<Country> countries) {
        mCountries = countries;
    }

    public List<Country> getCountries() {
        return mCountries;
    }
}
