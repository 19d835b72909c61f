/*
 * Holds one configuration entry as a string key and string value plus a declared type, read from a
 * config ACO. fromACO maps the ACO's type name through TypeFactory. parseBoolean reads values
 * where "0" and "1" also stand for false and true. Equality uses only the key.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;

public class KeyValueConfig implements ACOAdapter<KeyValueConfigACO> {

    private String mKey;

    private String mValue;

    /**
     * Entries built without a type default to STRING.
     */
    private Type mType = Type.STRING;

    public KeyValueConfig() {

    }

    public KeyValueConfig(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public KeyValueConfig(String key, String value, Type type) {
        this(key, value);
        mType = type;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public Type getType() {
        return mType;
    }

    public enum Type {
        INT, FLOAT, BOOLEAN, STRING
    }

    /**
     * "1" and "true" in any case give true; "0", "false" and any other text give false, since
     * Boolean.parseBoolean returns true only for "true" ignoring case.
     */
    public static boolean parseBoolean(String value) {
        //Transform to trueBoolean
        if(value.equals("0")) value = "false";
        else if(value.equals("1")) value = "true";
        return Boolean.parseBoolean(value);
    }

    @Override
    public KeyValueConfig fromACO(KeyValueConfigACO aco) {
        return new KeyValueConfig(
                aco.getKey(),
                aco.getValue(),
                TypeFactory.getType(
                        aco.getType())
        );
    }

    @Override
    public KeyValueConfigACO toACO() {
        //noop
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof KeyValueConfig) {
            KeyValueConfig keyValueConfig = (KeyValueConfig) o;
            String otherKey = keyValueConfig.getKey();
            // Two null keys count as equal; values and types are ignored.
            return mKey == null ? otherKey == null : mKey.equals(otherKey);
        }
        else return super.equals(o);
    }

    public static class TypeFactory {

        /**
         * Matches lower-case names exactly; "string" and any unknown name fall to STRING, so "INT"
         * gives STRING.
         */
        public static Type getType(String type) {
            switch (type) {
                case "int":
                    return Type.INT;
                case "boolean":
                    return Type.BOOLEAN;
                case "float":
                    return Type.FLOAT;
                case "string":
                default:
                    return Type.STRING;
            }
        }

    }

}
