package com.seldavan.sdk.iparque.providers;

/**
 * A source of time that is trusted more than the device clock.
 */
public interface TrustedTime {

    /**
     * Asks the source again; true when a fresh time was taken.
     */
    boolean forceRefresh();

    /**
     * True once a time has been taken.
     */
    boolean hasCache();

    /**
     * Milliseconds since the cached time was taken.
     */
    long getCacheAge();

    /**
     * The most the cached time may be off by, in milliseconds.
     */
    long getCacheCertainty();

    /**
     * The current time in milliseconds since the epoch, from the cached time.
     */
    long currentTimeMillis();
}
