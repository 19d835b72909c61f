/*
 * Fluent builder that turns a base URL, plus an optional interceptor, HTTP client and converter,
 * into a Retrofit RestAdapter, then returns an implementation of the given service interface.
 */
package com.seldavan.sdk.iparque;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class ServiceBuilder {
    /**
     * Logging is off unless setLogLevel is called.
     */
    private RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.NONE;
    /**
     * With this empty default, build fails until setBaseUrl is given a non-empty URL. A null URL
     * also fails in build, when isEmpty is called on it.
     */
    private String mBaseUrl = "";
    private RequestInterceptor mRequestInterceptor;
    private Client mHttpClient;
    private Converter mGsonConverter;

    public ServiceBuilder setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public ServiceBuilder setLogLevel(RestAdapter.LogLevel logLevel) {
        mLogLevel = logLevel;
        return this;
    }

    public ServiceBuilder setRequestInterceptor(RequestInterceptor requestInterceptor) {
        mRequestInterceptor = requestInterceptor;
        return this;
    }

    public ServiceBuilder setHttpClient(Client httpClient) {
        mHttpClient = httpClient;
        return this;
    }

    public ServiceBuilder setConverter(Converter converter) {
        mGsonConverter = converter;
        return this;
    }

    public <S> S build(Class<S> serviceClass) {
        if (mBaseUrl.isEmpty()) {
            throw new IllegalArgumentException("Base url can't be empty.");
        }

        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
                .setLogLevel(mLogLevel)
                .setEndpoint(mBaseUrl);

        // Each optional part is applied only when set; otherwise RestAdapter keeps its own default
        // converter, client or interceptor.
        if (mGsonConverter != null) {
            adapterBuilder.setConverter(mGsonConverter);
        }

        if (mHttpClient != null) {
            adapterBuilder.setClient(mHttpClient);
        }

        if (mRequestInterceptor != null) {
            adapterBuilder.setRequestInterceptor(mRequestInterceptor);
        }

        RestAdapter restAdapter = adapterBuilder.build();

        return restAdapter.create(serviceClass);
    }
}
