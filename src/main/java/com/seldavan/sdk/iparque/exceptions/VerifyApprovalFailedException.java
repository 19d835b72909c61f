/*
 * Exception whose fixed message reports failure verifying a licence plate's parking approval.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VerifyApprovalFailedException extends ApiException
{
    public VerifyApprovalFailedException()
    {
        super("Failed to verify parking free approval for licence plate.");
    }
}
