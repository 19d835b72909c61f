package com.seldavan.sdk.iparque.utils;

import java.security.SecureRandom;

/**
 * One-use random values for the X_NONCE header and the request signature.
 */
public final class Nonce {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Nonce() {
    }

    /**
     * 32 lowercase hex digits (128 random bits).
     */
    public static String nextNonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Sha1.toHex(bytes);
    }
}
