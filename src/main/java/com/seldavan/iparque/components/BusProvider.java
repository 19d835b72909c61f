/*
 * Lazily creates one shared Otto event bus usable from any thread, and the synchronized getter
 * keeps concurrent first calls from creating two.
 */
package com.seldavan.iparque.components;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static Bus mInstance;

    private BusProvider() {}

    public static synchronized Bus getInstance() {
        if (mInstance == null) {
            mInstance = new Bus(ThreadEnforcer.ANY);
        }
        return mInstance;
    }
}
