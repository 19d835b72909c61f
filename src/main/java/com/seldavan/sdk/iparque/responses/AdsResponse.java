/*
 * Models one ad: ids for the ad, area and placement, a timeout, a string id, a url, a format and a
 * pixel size. Every setter returns this so calls can be chained, and getFileName joins the string
 * id and the format into a file name.
 */
package com.seldavan.sdk.iparque.responses;

public class AdsResponse {

    private int adId;
    private int areaId;
    private long timeout;
    private int placementId;
    private String id;
    private String url;
    private String format;
    private int height;
    private int width;

    public int getAdId() {
        return adId;
    }

    /**
     * Each setter returns the same instance, so a response can be built in one expression, for
     * example new AdsResponse().setAdId(4).setWidth(320).
     */
    public AdsResponse setAdId(int adId) {
        this.adId = adId;
        return this;
    }

    public int getAreaId() {
        return areaId;
    }

    public AdsResponse setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdsResponse setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getPlacementId() {
        return placementId;
    }

    public AdsResponse setPlacementId(int placementId) {
        this.placementId = placementId;
        return this;
    }

    public String getId() {
        return id;
    }

    public AdsResponse setId(String id) {
        this.id = id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public AdsResponse setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public AdsResponse setFormat(String format) {
        this.format = format;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdsResponse setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public AdsResponse setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Concatenates id, a dot and format, so id "abc" with format "png" gives "abc.png"; a null
     * part appears as the text "null", as in "null.png".
     */
    public String getFileName() {
        return id + "." + format;
    }
}
