package pt.paypay.paymentsdk.factories;

import pt.paypay.paymentsdk.api.EntityConfiguration;
import pt.paypay.paymentsdk.network.Configuration;

public class ApiConfigurationFactory {

    /**
     * Builds a configuration with only the REST endpoint and WebSocket address (the system
     * properties paypay.endpoint and paypay.socket, else the given ones). No credentials or VAT
     * are set.
     */
    public static Configuration createBasePaypayConfiguration() {
        return new Configuration.Builder()
                .setEndPoint(System.getProperty("paypay.endpoint", "https://pay-provider.example/api/"))
                .setWebSocketAddress(System.getProperty("paypay.socket", "wss://pay-provider.example:8082"))
                .create();
    }

    /**
     * Uses the same endpoints as the no-argument version, plus the username, private key and
     * platform VAT taken from the given entity configuration.
     */
    public static Configuration createBasePaypayConfiguration(EntityConfiguration config) {
        return new Configuration.Builder()
                .setUsername(config.getUsername())
                .setPrivateKey(config.getPrivateKey())
                .setEndPoint(System.getProperty("paypay.endpoint", "https://pay-provider.example/api/"))
                .setPlatformVAT(config.getPlatformVat())
                .setWebSocketAddress(System.getProperty("paypay.socket", "wss://pay-provider.example:8082"))
                .create();
    }
}
