/*
 * A List that also records, through a settable flag, whether it is complete.
 */
package com.seldavan.iparque.helpers;

import java.util.List;

public interface InfiniteList<E> extends List<E> {
    boolean isComplete();
    void setComplete(boolean complete);
}
