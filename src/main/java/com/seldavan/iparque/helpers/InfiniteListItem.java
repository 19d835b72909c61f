/*
 * Wraps one item together with a settable flag that marks it as the last.
 */
package com.seldavan.iparque.helpers;

public interface InfiniteListItem<T> {
    T getItem();
    boolean isLastItem();
    void setLastItem(boolean lastItem);
}
