/*
 * Contract that returns a Wallet model on request, synchronously.
 */
package com.seldavan.iparque.providers;

import com.seldavan.iparque.models.Wallet;

public interface WalletProvider {

  Wallet getWallet();

}
