/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives
 * DriverAuthenticatedEvent posts.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.DriverAuthenticatedEvent;
import com.squareup.otto.Subscribe;

public interface DriverAuthenticateEventObserver {

    @Subscribe
    void onAuthenticated(DriverAuthenticatedEvent event);

}
