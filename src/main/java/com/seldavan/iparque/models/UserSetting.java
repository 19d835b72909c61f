/*
 * User preference record made of an id, an int value and a name, converted to and from the SDK's
 * UserSettingACO. The string constants are setting names that can appear in the name field.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.settings.UserSettingACO;

public class UserSetting implements ACOAdapter<UserSettingACO> {
    public static final String RECEIVE_NEWSLETTERS_MARKETING_CAMPAIGNS = "receive_newsletters_market_campaigns";
    public static final String RECEIVE_NEWSLETTERS_NEW_FEATURES = "receive_newsletters_new_features";
    public static final String NO_BALANCE = "notification_no_balance";
    public static final String BALANCE_NOTIFICATION = "notification_balance_available";
    public static final String INFRACTION_NOTIFICATION = "notification_infractions";
    public static final String LONG_PARKING_NOTIFICATION = "notification_long_parkings";
    public static final String MAX_TIME_EXCEEDED = "notification_max_time_exceeded";

    private int mId;
    /**
     * Stored and sent as an int whatever the setting's meaning.
     */
    private int mValue;
    private String mName;

    /**
     * Leaves the id and value at 0 and the name null until the setters run.
     */
    public UserSetting() {
    }

    public UserSetting(int mId, int mValue, String mName) {
        this.mId = mId;
        this.mValue = mValue;
        this.mName = mName;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        this.mValue = mValue;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public ACOAdapter fromACO(UserSettingACO object) {
        return new UserSetting(object.getId(), object.getValue(), object.getName());
    }

    @Override
    public UserSettingACO toACO() {
        // Reads through the getters, so a subclass overriding them changes what the ACO carries.
        return new UserSettingACO(getId(), getValue(), getName());
    }
}
