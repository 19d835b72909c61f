/*
 * Contract for a fee with a single flat price, held as a long.
 */
package com.seldavan.iparque.models;

public interface IConstantFee {

    long getPrice();

    void setPrice(long price);

}
