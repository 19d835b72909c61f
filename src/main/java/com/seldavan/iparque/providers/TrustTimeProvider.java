/*
 * Supplies millisecond time from an NTP-backed clock and can serve as a Joda MillisProvider. init
 * builds the static instance and the shared NtpTrustedTime, and must run before getInstance.
 * updateGlobalCurrentTime forces a refresh on a new thread while the calling thread spins until
 * that refresh releases the shared subscription. The refresh result sets mUpdated, which gates
 * getMillis.
 */
package com.seldavan.iparque.providers;

import android.util.Log;

import com.seldavan.sdk.iparque.providers.NtpTrustedTime;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class TrustTimeProvider implements DateTimeUtils.MillisProvider {

    private final static String TAG = "TrustTimeProvider";
    private static TrustTimeProvider mInstance;
    private static NtpTrustedTime mTrustedTime;
    private Subscription mUpdateSubscription;
    private boolean mUpdated = false;
    private DateTime mGlobalCurrentTime;

    public TrustTimeProvider() {
    }

    /**
     * Calling init again replaces both the instance, losing its updated flag, and the trusted-time
     * source.
     */
    public static void init( List<String> endpoints, int timeOut ) {
        mInstance = new TrustTimeProvider();
        mTrustedTime = NtpTrustedTime.getInstance(endpoints,timeOut);
    }

    public static TrustTimeProvider getInstance() throws IllegalStateException {
        if (mInstance == null) {
            throw new IllegalStateException("You must init before you use it. In your application use TrustTimeProvider.init(Context) to init.");
        }

        return mInstance;
    }

    @Override
    public long getMillis() throws IllegalStateException {
        // Refuses to report time until a refresh has succeeded, so callers never get time from an
        // unsynchronised source.
        if (mUpdated == false) {
            throw new IllegalStateException("Current time is not updated. Please update it using NTP Server.");
        }

        return mTrustedTime.currentTimeMillis();
    }


    public boolean isUpdated() {
        return mUpdated;
    }

    /**
     * Reads the trusted clock afresh on each call rather than returning the value stored by the
     * last refresh, and does not check mUpdated.
     */
    public DateTime getGlobalCurrentTime() {
        return new DateTime( mTrustedTime.currentTimeMillis() );
    }

    public boolean updateGlobalCurrentTime() {
        // Set before the refresh starts, so that the refresh, however fast, releases this call's wait.
        mUpdateSubscription = Subscriptions.empty();
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The refresh result becomes the shared flag, so a failed refresh also clears an
                // earlier success.
                boolean forceRefresh = mTrustedTime.forceRefresh();
                mUpdated = forceRefresh;

                if (mUpdated) {
                    mGlobalCurrentTime = new DateTime( mTrustedTime.currentTimeMillis() );
                }

                subscriber.onNext(forceRefresh);
                // Releasing the subscription ends the spin in updateGlobalCurrentTime; the emitted
                // value has no subscriber that reads it.
                mUpdateSubscription.unsubscribe();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // Blocks the calling thread until the background refresh finishes, so the return below
        // reflects that refresh.
        while (!mUpdateSubscription.isUnsubscribed()) {
            // Wait till it is unsubscribed.
        }

        return this.isUpdated();
    }

    /**
     * Base for observers of a refresh result: completion and errors are logged, and onNext logs
     * only a true value.
     */
    public static abstract class UpdateObserver implements Observer<Boolean> {

        @Override
        public void onCompleted() {
            Log.i(TAG, "NTP request to update current time was completed!");
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "An error occur trying to update current time!");
            e.printStackTrace();
        }

        @Override
        public void onNext(Boolean updated) {
            if (updated) {
                Log.i(TAG, "Current time has been updated!");
            }
        }

    }

}
