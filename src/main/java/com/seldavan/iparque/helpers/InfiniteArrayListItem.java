/*
 * Holds one item with a mutable last-item flag; the one-argument constructor starts the flag
 * false, the two-argument one sets it directly, and setLastItem can change it later.
 */
package com.seldavan.iparque.helpers;

public class InfiniteArrayListItem<T> implements InfiniteListItem<T>{
    private T item;
    private boolean isLastItem;

    public InfiniteArrayListItem(T item) {
        this.item = item;
        isLastItem = false;
    }

    public InfiniteArrayListItem(T item, boolean isLastItem) {
        this.item = item;
        this.isLastItem = isLastItem;
    }

    public T getItem() {
        return item;
    }

    @Override
    public boolean isLastItem() {
        return isLastItem;
    }

    @Override
    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }
}
