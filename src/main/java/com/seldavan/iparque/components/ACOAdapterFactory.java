/*
 * Builds ACOAdapter instances from IACO models by reflection. It can build one adapter, a list, or
 * a list that carries a pagination response's completeness flag.
 */
package com.seldavan.iparque.components;

import android.util.Log;

import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import java.util.List;

public final class ACOAdapterFactory {

    private final static String TAG = "ACOAdapterFactory";

    @SuppressWarnings("unchecked")
    public static <T extends ACOAdapter> T newInstance(Class<T> clazz, IACO aco) {
        try {
            // Needs a no-argument constructor that reflection can reach, and casts fromACO's
            // result to T. On failure it logs and returns null, and the list forms add that null
            // as an element.
            return (T) clazz.newInstance().fromACO(aco);
        } catch (InstantiationException e) {
            Log.d(TAG, clazz.getName() + " must have an empty constructor.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T extends ACOAdapter> InfiniteList<T> newInstance(
            Class<T> clazz, List<? extends IACO> items) {
        // A null item list yields null, not an empty list. The pagination overload then skips
        // setting the complete flag and returns null too.
        if (items != null) {
            InfiniteList<T> list = new InfiniteArrayList<>();
            for (IACO item : items) {
                list.add(newInstance(clazz, item));
            }
            return list;
        }

        return null;
    }

    public static <T extends ACOAdapter> InfiniteList<T> newInstance(Class<T> clazz,
            PaginationResponse response) {
        InfiniteList<T> list = newInstance(clazz, response.getItems());
        if (list != null) {
            list.setComplete(response.isComplete());
        }

        return list;
    }
}
