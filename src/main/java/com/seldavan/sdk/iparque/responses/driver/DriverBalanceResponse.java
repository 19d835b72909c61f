/*
 * Exposes a driver's balance as a CurrencyACO through a getter only, with no setter.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.CurrencyACO;

public class DriverBalanceResponse {

    private CurrencyACO balance;

    public CurrencyACO getBalance() {

        return this.balance;
    }
}
