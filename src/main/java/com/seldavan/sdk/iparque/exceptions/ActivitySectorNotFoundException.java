/*
 * Checked ApiException for an unknown activity sector, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ActivitySectorNotFoundException extends ApiException {
    public ActivitySectorNotFoundException() {
        super("The activity sector specified was not found");
    }
}
