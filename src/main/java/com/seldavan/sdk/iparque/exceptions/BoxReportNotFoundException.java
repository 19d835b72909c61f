/*
 * Checked ApiException for an unknown box report, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class BoxReportNotFoundException extends ApiException {
    public BoxReportNotFoundException() {
        super("Box report not found.");
    }
}
