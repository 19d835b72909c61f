/*
 * Loads a driver's entities and one entity's cities as RxJava Observables; Driver implements it.
 */
package com.seldavan.iparque.models;

import java.util.List;

import rx.Observable;

public interface DriverEntityLoader {

    Observable<DriverEntity> loadEntities();

    Observable<List<MapExploration>> loadAllEntityCities(int entityId);
}
