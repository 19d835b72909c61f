/*
 * An ArrayList that also carries the InfiniteList completion flag, which stays false until
 * setComplete is called.
 */
package com.seldavan.iparque.helpers;

import java.util.ArrayList;
import java.util.List;

public class InfiniteArrayList<E>  extends ArrayList<E> implements InfiniteList<E>{
    private boolean mComplete = false;

    @Override
    public boolean isComplete() {
        return mComplete;
    }

    @Override
    public void setComplete(boolean complete) {
        mComplete = complete;
    }

    /**
     * Copies the elements into a new list; the result starts with the flag false, whatever the
     * source holds.
     */
    public static <T> InfiniteList<T> fromArrayList(ArrayList<T> list) {
        InfiniteList<T> infiniteList = new InfiniteArrayList<T>();
        infiniteList.addAll(list);

        return infiniteList;
    }

    public static <T> InfiniteList<T>  fromList(List<T> list) {
        InfiniteList<T> infiniteList = new InfiniteArrayList<T>();
        infiniteList.addAll(list);

        return infiniteList;
    }
}
