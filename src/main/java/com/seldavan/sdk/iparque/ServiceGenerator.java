/*
 * Creates a ready Retrofit service for an API base URL in one call. The shorter overloads fill in
 * no app name and full logging. The full overload builds a signing ApiInterceptor, an
 * ApiHttpClient wrapped in OkClient and the envelope-aware Gson converter, then hands them to
 * ServiceBuilder.
 */
package com.seldavan.sdk.iparque;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class ServiceGenerator {
    private ServiceGenerator() {}

    public static <S> S createService(Class<S> serviceClass,
                                      String serviceName,
                                      String publicKey,
                                      String privateKey) {
        // A null app name makes ApiInterceptor omit the X_APP header.
        return createService(serviceClass, serviceName, publicKey, privateKey, null, RestAdapter.LogLevel.FULL);
    }

    public static <S> S createService(Class<S> serviceClass,
                                      String serviceName,
                                      String publicKey,
                                      String privateKey,
                                      String appName) {
        return createService(serviceClass, serviceName, publicKey, privateKey, appName, RestAdapter.LogLevel.FULL);
    }

    /**
     * Each call creates a new HTTP client, interceptor, converter and adapter; nothing is shared
     * between services.
     */
    public static <S> S createService(Class<S> serviceClass,
                                      String serviceName,
                                      String publicKey,
                                      String privateKey,
                                      String appName,
                                      RestAdapter.LogLevel logLevel) {

        // serviceName is used as the base URL, so an empty value makes build throw
        // IllegalArgumentException.
        ServiceBuilder serviceBuilder = new ServiceBuilder()
                .setBaseUrl(serviceName)
                .setLogLevel(logLevel);

        RequestInterceptor interceptor = new ApiInterceptor.Builder()
                .setAppName(appName)
                .setPrivateKey(privateKey)
                .setPublicKey(publicKey)
                .build();

        serviceBuilder.setRequestInterceptor(interceptor);

        ApiHttpClient apiHttpClient = new ApiHttpClient();
        serviceBuilder.setHttpClient(new OkClient(apiHttpClient));

        ApiConverterBuilder converterBuilder = new ApiConverterBuilder();
        serviceBuilder.setConverter(converterBuilder.build());

        return serviceBuilder.build(serviceClass);
    }
}
