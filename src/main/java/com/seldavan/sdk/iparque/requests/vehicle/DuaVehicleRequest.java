/*
 * Wraps a single dua string for a vehicle request; it is set by the constructor and can be
 * replaced through the setter.
 */
package com.seldavan.sdk.iparque.requests.vehicle;

public class DuaVehicleRequest {

    private String dua;

    public DuaVehicleRequest(String dua) {
        this.dua = dua;
    }

    public String getDua() {
        return dua;
    }

    public void setDua(String dua) {
        this.dua = dua;
    }
}
