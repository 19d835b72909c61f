/*
 * Holds one release record: an id, a numeric code, version and updates strings, and an update
 * level. All are fixed at construction and read through getters only.
 */
package com.seldavan.sdk.iparque.models;

public class AppReleaseACO implements IACO {
    private int id;
    private int code;
    private String version;
    private String updates;

    /**
     * Stored exactly as passed in; the constructor does no checks, so it may be null.
     */
    private AppUpdateLevelACO updateLevel;

    /* Methods */
    public AppReleaseACO(int id, int code, String version, String updates, AppUpdateLevelACO updateLevel) {
        this.id = id;
        this.code = code;
        this.version = version;
        this.updates = updates;
        this.updateLevel = updateLevel;
    }

    public int getId() {
        return this.id;
    }

    public int getCode() {
        return this.code;
    }

    public String getVersion() {
        return this.version;
    }

    public String getUpdates() {
        return this.updates;
    }

    public AppUpdateLevelACO getUpdateLevel() {
        return this.updateLevel;
    }
}
