/*
 * Holder for a list of Entity objects together with a SparseArray of Double distances keyed by
 * int, set either together by the two-argument constructor or separately by the setters; nothing
 * here checks that the two match.
 */
package com.seldavan.iparque.database.pojos;

import android.util.SparseArray;

import com.seldavan.iparque.database.entities.Entity;

import java.util.List;

public class SortedEntities {

    private List<Entity> sortedEntities;

    /**
     * SparseArray.get returns null for a key that was never put, so an absent distance reads as
     * null rather than zero.
     */
    private SparseArray<Double> entitiesDistances;

    public SortedEntities(){}

    public SortedEntities(List<Entity> sortedEntities, SparseArray<Double> entitiesDistances) {
        this.sortedEntities = sortedEntities;
        this.entitiesDistances = entitiesDistances;
    }

    public List<Entity> getSortedEntities() {
        return sortedEntities;
    }

    public void setSortedEntities(List<Entity> sortedEntities) {
        this.sortedEntities = sortedEntities;
    }

    public SparseArray<Double> getEntitiesDistances() {
        return entitiesDistances;
    }

    public void setEntitiesDistances(SparseArray<Double> entitiesDistances) {
        this.entitiesDistances = entitiesDistances;
    }
}
