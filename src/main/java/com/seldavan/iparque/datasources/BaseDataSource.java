/*
 * Base class that registers each new instance on the shared BusProvider bus and offers a static
 * helper that posts events to it.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.components.BusProvider;

public class BaseDataSource {

    public BaseDataSource(){
        BusProvider.getInstance().register(this);
    }

    protected static void postEvent(Object eventObject){
        BusProvider.getInstance().post(eventObject);
    }
}
