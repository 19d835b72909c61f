/*
 * Caches one API client per service interface in a static map keyed by canonical name. On the
 * first request for a key it builds the client from the shared configuration, from a configuration
 * the caller passes, or from a ServiceBuilder. initialize must run before getService and
 * getV2Service, which read the configuration and the map that initialize creates. Every getter
 * returns the cached instance on later calls for the same key.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {

    private final static ApiCat LOG = SDKConfig.getLogger(ServiceManager.class.getSimpleName());

    /**
     * Set only by initialize, and read by getService and getV2Service for the endpoint, keys, app
     * and log level.
     */
    private static Configuration configuration;

    /**
     * Maps a canonical class name, or that name plus "v2", to the built client; it stays null
     * until initialize or getServiceFromBuilder runs.
     */
    private static Map<String, Object> servicesCache;

    private ServiceManager() {

    } // Hide the constructor

    /**
     * Stores the configuration and a new empty cache only while no configuration is held, so a
     * second call keeps the first configuration and its cache; the log line is written either way.
     */
    public static void initialize(Configuration configuration){
        LOG.i("Initialized");
        if (ServiceManager.configuration == null) {
            ServiceManager.configuration = configuration;
            servicesCache = new HashMap<>();
        }
    }

    public static <S> S getService(Class<S> serviceClass) {
        S service = (S) servicesCache.get(serviceClass.getCanonicalName());
        if (service == null) {
            service = ServiceGenerator.createService(serviceClass,
                           configuration.getEndPoint(),
                           configuration.getPublicKey(),
                           configuration.getPrivateKey(),
                           configuration.getApp(),
                           configuration.getLogLevel());
            servicesCache.put(serviceClass.getCanonicalName(), service);
            LOG.i("Service '%s' created", serviceClass.getCanonicalName());
        } else {
            LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
        }
        return service;
    }

    public static <S> S getV2Service(Class<S> serviceClass) {
        // The suffix keeps a v2 client apart from the one getService builds: for a class named
        // a.Foo the keys are "a.Foo" and "a.Foov2".
        String serviceName = serviceClass.getCanonicalName() + "v2";
        S service = (S) servicesCache.get(serviceName);
        if (service == null) {
            service = ServiceGenerator.createService(serviceClass,
                    configuration.getV2EndPoint(),
                    configuration.getPublicKey(),
                    configuration.getPrivateKey(),
                    configuration.getApp(),
                    configuration.getLogLevel());
            servicesCache.put(serviceName, service);
            LOG.i("Service '%s' created", serviceClass.getCanonicalName());
        } else {
            LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
        }
        return service;
    }

    /**
     * The configuration parameter shadows the static field and is read only on a cache miss, so a
     * client that getService already cached under the same key comes back unchanged.
     */
    public static <S> S getServiceWithConfigurations(Class<S> serviceClass, Configuration configuration) {
        S service = (S) servicesCache.get(serviceClass.getCanonicalName());
        if (service == null) {
            service = ServiceGenerator.createService(serviceClass,
                    configuration.getEndPoint(),
                    configuration.getPublicKey(),
                    configuration.getPrivateKey(),
                    configuration.getApp(),
                    configuration.getLogLevel());
            servicesCache.put(serviceClass.getCanonicalName(), service);
            LOG.i("Service '%s' created", serviceClass.getCanonicalName());
        } else {
            LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
        }
        return service;
    }

    public static <S> S getServiceFromBuilder(Class<S> serviceClass, ServiceBuilder builder) {
        if (servicesCache == null)
            servicesCache = new HashMap<>();
        S service = (S) servicesCache.get(serviceClass.getCanonicalName());
        if (service == null) {
            service = builder.build(serviceClass);
            servicesCache.put(serviceClass.getCanonicalName(), service);
            LOG.i("Service '%s' created", serviceClass.getCanonicalName());
        } else {
            LOG.i("Service '%s' restored from cache ", serviceClass.getCanonicalName());
        }
        return service;
    }
}
