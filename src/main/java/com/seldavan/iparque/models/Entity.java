/*
 * Holds an entity's id, name, description, country, logo and a list of key-value configs, and
 * converts to and from EntityACO; configs are filled locally after conversion, not taken from the
 * ACO.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.EntityACO;

import java.util.ArrayList;
import java.util.List;

public class Entity implements ACOAdapter<EntityACO> {

    protected int mId;
    protected String mName;
    protected String mDescription;
    protected int mCountryId;
    /**
     * Created empty by the four- and five-argument constructors; after the no-argument constructor
     * it stays null until setConfigs, and addConfig then throws NullPointerException.
     */
    protected List<KeyValueConfig> mConfigs;
    protected String mLogoUrl;

    public Entity() {}

    public Entity(int id, String name, String description, int countryId) {
        mId = id;
        mName = name;
        mDescription = description;
        mCountryId = countryId;
        mConfigs = new ArrayList<>();
    }

    public Entity(int id, String name, String description, int countryId, String logo) {
        // Delegates so the config list is created before the logo is set.
        this(id,name,description,countryId);
        mLogoUrl = logo;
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

    public void addConfig(KeyValueConfig configItem) {
        mConfigs.add(configItem);
    }

    public void setConfigs(List<KeyValueConfig> configs) {
        mConfigs = configs;
    }

    public List<KeyValueConfig> getConfigs() {
        return mConfigs;
    }

    /**
     * The new Entity gets the ACO's logo and an empty config list.
     */
    @Override
    public Entity fromACO(EntityACO aco) {
        return new Entity(aco.getId(),
                aco.getName(),
                aco.getDescription(),
                aco.getCountryId(),
                aco.getLogo());
    }

    /**
     * Logo and configs are not written to the ACO.
     */
    @Override
    public EntityACO toACO() {
        return new EntityACO(getId(),
                getName(),
                getDescription(),
                getCountryId());
    }
}
