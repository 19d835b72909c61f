/*
 * Extends EntityACO with driver data: a current flag, a balance, a city list and a contract list.
 * Each of the three constructors passes id, name, surname and code up to the parent and optionally
 * fills cities and contracts. Fields a constructor skips stay null, or false for current. Current
 * and balance can only be filled afterwards through their setters, and contracts has a getter but
 * no setter, so it is fixed once constructed.
 */
package com.seldavan.sdk.iparque.models;

import com.seldavan.sdk.iparque.models.location.MapExplorationACO;

import java.util.List;

public class DriverEntityACO extends EntityACO {
    protected boolean current;
    protected CurrencyACO balance;
    protected List<MapExplorationACO> cities;
    protected List<EntityContractACO> contracts;

    /**
     * Leaves cities and contracts null, so getCities and getContracts return null until setCities
     * is called or another constructor is used.
     */
    public DriverEntityACO(int id, String name, String surname, int code) {
        super(id, name, surname, code);
    }

    public DriverEntityACO(int id, String name, String surname, int code, List<MapExplorationACO> cities) {
        super(id, name, surname, code);
        this.cities = cities;
    }

    public DriverEntityACO(int id, String name, String surname, int code, List<MapExplorationACO> cities, List<EntityContractACO> contracts) {
        super(id, name, surname, code);
        this.cities = cities;
        this.contracts = contracts;
    }

    /* Getters */
    public boolean isCurrent() {
        return this.current;
    }

    public CurrencyACO getBalance() {
        return this.balance;
    }

    /* Setters */
    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setBalance(CurrencyACO balance) {
        this.balance = balance;
    }

    public List<MapExplorationACO> getCities() {
        return this.cities;
    }

    public void setCities(List<MapExplorationACO> cities){
        this.cities = cities;
    }

    public List<EntityContractACO> getContracts() {
        return this.contracts;
    }
}
