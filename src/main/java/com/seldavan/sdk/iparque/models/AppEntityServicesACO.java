/*
 * Pairs an integer entity id with a list of AppServiceACO values. Both are set once by the
 * constructor and exposed only through getters, with no setters.
 */
package com.seldavan.sdk.iparque.models;

import java.util.ArrayList;

public class AppEntityServicesACO implements IACO {
    private int entityId;

    /* Entity services */
    private ArrayList<AppServiceACO> services;

    /* Methods */
    public AppEntityServicesACO(int entityId, ArrayList<AppServiceACO> services) {
        this.entityId = entityId;
        this.services = services;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Returns the list reference itself, so a caller's changes to it affect this object's list.
     */
    public ArrayList<AppServiceACO> getServices() {
        return services;
    }
}
