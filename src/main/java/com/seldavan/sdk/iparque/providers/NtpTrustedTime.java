/*
 * Process-wide singleton that asks a list of NTP servers for the time and caches the first
 * successful answer. It stores that answer with the elapsed-realtime moment it was taken.
 * forceRefresh must succeed once before currentTimeMillis is called, or that call throws. After
 * that, current time is the cached NTP time plus the realtime elapsed since the sample, so it
 * keeps advancing without new network requests. Certainty is half the measured round trip.
 */
package com.seldavan.sdk.iparque.providers;

import android.os.SystemClock;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.seldavan.sdk.iparque.utils.SntpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link TrustedTime} that connects with a remote NTP server as its trusted
 * time source.
 */
public class NtpTrustedTime implements TrustedTime {

    private final static ApiCat LOG = SDKConfig.getLogger(NtpTrustedTime.class.getSimpleName());

    private static NtpTrustedTime mInstance;

    private final List<String> mServers;
    private final long mTimeout;

    private boolean mHasCache;
    private long mCachedNtpTime;
    private long mCachedNtpElapsedRealtime;
    private long mCachedNtpCertainty;

    private NtpTrustedTime(List<String> servers, long timeout) {
        this.mServers = servers;
        this.mTimeout = timeout;
    }

    /**
     * Only the first call's arguments take effect. Later calls, through either overload, return
     * the existing instance and ignore their servers and timeout.
     */
    public static synchronized NtpTrustedTime getInstance(String server, long timeout) {
        if (mInstance == null) {
            List<String> servers = new ArrayList<>();
            servers.add(server);
            mInstance = new NtpTrustedTime(servers, timeout);
        }
        return mInstance;
    }

    public static synchronized NtpTrustedTime getInstance(List<String> servers, long timeout) {
        if (mInstance == null) {
            mInstance = new NtpTrustedTime(servers, timeout);
        }
        return mInstance;
    }

    @Override
    public boolean forceRefresh() {
        if (mServers == null || mServers.isEmpty()) {
            return false;
        }

        final SntpClient client = new SntpClient();

        // Servers are tried in list order, and the first success ends the loop. If every request
        // fails, any earlier cache is left as it was.
        for (String serverName: mServers) {
            LOG.d("Trying to get time in %s ntp server.", serverName);
            if (client.requestTime(serverName, (int) mTimeout)) {
                mHasCache = true;
                mCachedNtpTime = client.getNtpTime();
                mCachedNtpElapsedRealtime = client.getNtpTimeReference();
                // Half the round trip bounds the error: a 200 ms round trip gives a certainty of
                // 100 ms.
                mCachedNtpCertainty = client.getRoundTripTime() / 2;
                LOG.d("Current time was updated using %s ntp server.", serverName);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasCache() {
        return mHasCache;
    }

    @Override
    public long getCacheAge() {
        if (mHasCache) {
            // Measured with SystemClock.elapsedRealtime, which wall-clock changes do not affect.
            return SystemClock.elapsedRealtime() - mCachedNtpElapsedRealtime;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public long getCacheCertainty() {
        if (mHasCache) {
            return mCachedNtpCertainty;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public long currentTimeMillis() {
        if (!mHasCache) {
            throw new IllegalStateException("Missing authoritative time source");
        }
        // A cached NTP time of 1,000,000 ms sampled 5,000 ms ago yields 1,005,000 ms.
        return mCachedNtpTime + getCacheAge();
    }

    public long getCachedNtpTime() {
        return mCachedNtpTime;
    }

    public long getCachedNtpTimeReference() {
        return mCachedNtpElapsedRealtime;
    }

}
