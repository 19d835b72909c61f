package com.seldavan.sdk.iparque.responses;

/**
 * Version, download url and checksum. The fields are package-private and read from outside only
 * through getters.
 */
public class FirmwareUpdateResponse {

    String version;
    String url;
    String checksum;

    /**
     * Firmware version
     *
     * @return
     */
    public String getVersion() {
        return version;
    }

    /**
     * Url to download the firmware
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * Checksum of the downloaded firmware
     *
     * @return
     */
    public String getCheksum() {
        return checksum;
    }
}
