/*
 * Carries a loaded color list to bus subscribers; ColorEventPublisher passes in its cached list
 * itself, not a copy.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Color;

public class ColorsLoadedEvent extends BaseEvent {
    private final InfiniteList<Color> mColors;

    public ColorsLoadedEvent(InfiniteList<Color> colors) {
        mColors = colors;
    }

    public InfiniteList<Color>  getColors() {
        return mColors;
    }
}
