/*
 * Static registry that builds each service interface once from the shared Configuration and caches
 * it by canonical class name.
 */
package pt.paypay.paymentsdk.network;

import java.util.HashMap;
import java.util.Map;

import pt.paypay.paymentsdk.api.ServiceGenerator;

public final class ServiceManager {

    private static Configuration configuration;
    private static Map<String, Object> servicesCache;

    private ServiceManager() {
        // Static access only
    }

    /**
     * Must run before getService, whose cache would otherwise be null; calling it again replaces
     * the configuration and discards the services built from the old one.
     */
    public static void initialize(Configuration builder) {
        configuration = builder;
        servicesCache = new HashMap<>();
    }

    public static <S> S getService(Class<S> serviceClass) {
        Object o = servicesCache.get(serviceClass.getCanonicalName());
        if (o == null) {
            o = ServiceGenerator.createService(serviceClass, configuration);
            servicesCache.put(serviceClass.getCanonicalName(), o);
        }
        return (S) o;
    }
    public static Configuration getConfiguration(){
    return configuration;
    }


}
