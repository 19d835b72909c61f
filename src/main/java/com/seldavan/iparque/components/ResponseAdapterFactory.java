package com.seldavan.iparque.components;

import android.util.Log;

import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.sdk.iparque.requests.ResponseAdapter;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import java.util.List;

/**
 * Creates an instance of a {@link ResponseAdapter} based on the parameters sent.
 */

public final class ResponseAdapterFactory {

    private static final String TAG =  ResponseAdapterFactory.class.getSimpleName();

    /**
     * Returns null when clazz cannot be instantiated or accessed. Otherwise it returns the result
     * of fromResponse, not the new instance itself.
     */
    public static ResponseAdapter newInstance(Class<? extends ResponseAdapter> clazz, Object response) {

        ResponseAdapter result = null;

        try {
            ResponseAdapter responseAdapter = clazz.newInstance();

            result = responseAdapter.fromResponse(response);
        } catch (InstantiationException e) {
            Log.d(TAG, clazz.getName() + " must have an empty constructor.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Failed conversions are added
     * as null entries, so sizes match.
     */
    public static InfiniteList<? extends ResponseAdapter> newInstance(Class<? extends ResponseAdapter> clazz, List<?> responses) {

        InfiniteList result = null;

        if (responses != null) {

            result = new InfiniteArrayList<>();

            for (Object response : responses) {
                ResponseAdapter adapter = newInstance(clazz, response);

                result.add(adapter);
            }
        }

        return result;
    }

    public static InfiniteList<? extends ResponseAdapter> newInstance(Class<? extends ResponseAdapter> clazz, PaginationResponse responses) {

        // responses must not be null. The complete flag is copied only when the item list was not
        // null.
        InfiniteList<? extends ResponseAdapter> infiniteList = newInstance(clazz, responses.getItems());

        if (infiniteList != null) {
            infiniteList.setComplete(responses.isComplete());
        }

        return infiniteList;
    }
}
