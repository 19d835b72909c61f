/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives
 * ColorsLoadedEvent posts.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.ColorsLoadedEvent;
import com.squareup.otto.Subscribe;

public interface ColorsLoadedEventObserver {

    @Subscribe
    void onColorsLoaded(ColorsLoadedEvent event);
}
