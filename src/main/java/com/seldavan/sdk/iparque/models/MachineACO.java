/*
 * Contract for objects that expose a string uuid through getUuid.
 */
package com.seldavan.sdk.iparque.models;

public interface MachineACO {
    /* Uuid */
    public String getUuid();
}
