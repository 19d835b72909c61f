/*
 * Builds locale-dependent web addresses from the default locale, read afresh on each call:
 * getUrlByLanguage chooses the site's domain suffix and appendLanguageQueryStringToUrl adds a
 * language parameter. The domain only knows Spanish and falls back to Portuguese, while the query
 * string also knows English, so an English device gets the pt domain but language=en.
 */
package com.seldavan.iparque.helpers;

import java.util.Locale;

public class UrlHelper {
    public static final String PORTUGUESE_CODE = "pt";
    public static final String SPANISH_CODE = "es";
    public static final String ENGLISH_CODE = "en";

    public static String getUrlByLanguage() {
        return String.format("https://www.iparque.%s", getDomainLanguage());
    }

    private static String getDomainLanguage() {
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case SPANISH_CODE:
                return SPANISH_CODE;
            default:
                return PORTUGUESE_CODE;
        }
    }

    private static String getTranslationLanguage() {
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case ENGLISH_CODE:
                return ENGLISH_CODE;
            case SPANISH_CODE:
                return SPANISH_CODE;
            default:
                return PORTUGUESE_CODE;
        }
    }

    public static String appendLanguageQueryStringToUrl(String url) {
        return appendLanguageQueryStringToUrl(url, "language");
    }

    public static String appendLanguageQueryStringToUrl(String url, String queryStringKey) {
        String language = getTranslationLanguage();

        // Uses & when the URL already has a query string, so "a?b=1" becomes "a?b=1&language=en"
        // on an English device, while "a" becomes "a?language=en".
        if (url != null && url.contains("?")) {
            return url + "&" + queryStringKey + "=" + language;
        } else {
            return url + "?" + queryStringKey + "=" + language;
        }
    }
}
