/*
 * Exposes a single flag telling whether a record is new.
 */
package com.seldavan.iparque.models;

public interface DAORecord {
    boolean isNew();
}
