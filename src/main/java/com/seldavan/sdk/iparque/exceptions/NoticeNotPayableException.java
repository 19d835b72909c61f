/*
 * ApiException subclass whose only constructor supplies the fixed notice-not-payable message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class NoticeNotPayableException extends ApiException {
    public NoticeNotPayableException() {
        super("Notice is not payable.");
    }
}
