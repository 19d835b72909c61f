/*
 * Orders states by the integer mOrder that subclasses set, smaller orders sorting first.
 */
package com.seldavan.iparque.models;

public abstract class ComparableState implements Comparable<ComparableState> {
    protected Integer mOrder;

    public Integer getOrder() {
        return mOrder;
    }

    @Override
    public int compareTo(ComparableState o) {
        if (getOrder() == o.getOrder())
            return 0;

        if (getOrder() > o.getOrder()) return 1;

        return -1;
    }
}
