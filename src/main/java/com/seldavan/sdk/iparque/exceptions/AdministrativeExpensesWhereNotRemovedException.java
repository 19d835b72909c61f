/*
 * Checked ApiException for administrative expenses left in place, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdministrativeExpensesWhereNotRemovedException extends ApiException {
    public AdministrativeExpensesWhereNotRemovedException() {
        super("Administrative expenses where not removed.");
    }
}
