/*
 * Client-side model of a driver's entity record, with its balance, logo, cities, contracts and a
 * flag marking the current one. fromACO turns a DriverEntityACO into this model, converting
 * balance and cities through ACOAdapterFactory, while toACO sends back only a subset of the
 * fields.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.DriverEntityACO;
import com.seldavan.sdk.iparque.models.EntityContractACO;

import java.util.List;

public class DriverEntity implements ACOAdapter<DriverEntityACO> {

    protected int mId;
    protected String mName;
    protected String mDescription;
    protected int mCountryId;
    protected String mLogoUrl;
    protected CurrencyAmount mBalance;

    /**
     * Copied from the ACO's isCurrent in fromACO and written back in toACO.
     */
    protected boolean mCurrent;

    protected List<MapExploration> mCities;
    /**
     * Kept as the raw EntityContractACO list from the ACO, without conversion, and left out of
     * toACO.
     */
    protected List<EntityContractACO> contracts;

    public DriverEntity() {}

    /**
     * Leaves cities and contracts null, so getCities and getContracts return null for entities
     * built this way.
     */
    public DriverEntity(int id,
                        String name,
                        String description,
                        int countryId,
                        CurrencyAmount balanceAmount) {
        mId = id;
        mName = name;
        mDescription = description;
        mCountryId = countryId;
        mBalance = balanceAmount;
    }

    public DriverEntity(int id,
                        String name,
                        String description,
                        int countryId,
                        CurrencyAmount balanceAmount,
                        List<MapExploration> mCities,
                        List<EntityContractACO> mContracts) {
        mId = id;
        mName = name;
        mDescription = description;
        mCountryId = countryId;
        mBalance = balanceAmount;
        this.mCities = mCities;
        contracts = mContracts;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public CurrencyAmount getBalance() {
        return mBalance;
    }

    public void setBalance(CurrencyAmount balance) {
        mBalance = balance;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public void setCurrent(boolean current) {
        mCurrent = current;
    }

    public void setCities(List<MapExploration> cities) {
        mCities = cities;
    }

    public List<MapExploration> getCities() {
        return mCities;
    }

    public List<EntityContractACO> getContracts() {
        return contracts;
    }

    @Override
    public DriverEntity fromACO(DriverEntityACO aco) {
        // A missing balance stays null instead of being passed to the factory.
        CurrencyAmount currencyAmount = aco.getBalance() != null ?
                ACOAdapterFactory.newInstance(CurrencyAmount.class,aco.getBalance()) :
                null;
        // Cities are converted through ACOAdapterFactory into an InfiniteList of MapExploration,
        // with no null check, unlike the balance.
        InfiniteList<MapExploration> cities = ACOAdapterFactory.
                newInstance(MapExploration.class,
                        aco.getCities());
        DriverEntity newEntity = new DriverEntity(aco.getId(),
                aco.getName(),
                aco.getDescription(),
                aco.getCountryId(),
                currencyAmount,
                cities,
                aco.getContracts());
        // Logo and current flag are not constructor parameters, so they are set after
        // construction.
        newEntity.setLogoUrl(aco.getLogo());
        newEntity.setCurrent(aco.isCurrent());
        return newEntity;
    }

    /**
     * The ACO carries id, name, description, country id, balance and current flag; logo, cities
     * and contracts are not sent back.
     */
    @Override
    public DriverEntityACO toACO() {
        DriverEntityACO aco = new DriverEntityACO(getId(),
                getName(),
                getDescription(),
                getCountryId());
        // A null balance stays null instead of calling toACO on it.
        aco.setBalance(getBalance() != null ? getBalance().toACO() : null);
        aco.setCurrent(isCurrent());
        return aco;
    }
}
