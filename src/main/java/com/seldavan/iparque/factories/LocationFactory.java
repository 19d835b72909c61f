/*
 * Converts a location API country object into the app's Country model by copying its id, name and
 * code.
 */
package com.seldavan.iparque.factories;

import com.seldavan.iparque.models.Country;
import com.seldavan.sdk.iparque.models.location.CountryACO;

public class LocationFactory {

    public static Country createCountry(CountryACO countryACO) {
        return new Country(countryACO.getId(), countryACO.getName(), countryACO.getCode());
    }
}
