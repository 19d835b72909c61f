/*
 * Static call that tells the ColorEventPublisher singleton to load colours, returning nothing.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.events.publishers.ColorEventPublisher;

public class ColorDataSource extends BaseDataSource {

    public static void loadColors() {
        ColorEventPublisher.getInstance().loadColors();
    }
}
