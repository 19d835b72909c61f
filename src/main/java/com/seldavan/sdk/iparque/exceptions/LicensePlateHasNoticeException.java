/*
 * ApiException subclass whose only constructor supplies the fixed plate-has-notice message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class LicensePlateHasNoticeException extends ApiException {
    public LicensePlateHasNoticeException() {
        super("License plate has a notice.");
    }
}
