/*
 * Builds ResponseAdapter objects by reflection from raw response data. The single-object method
 * instantiates the class through its no-argument constructor and calls fromResponse. The list
 * method applies that to each element, and the pagination method wraps the list method and copies
 * the completion flag.
 */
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
     * Returns null when instantiation fails, after logging or printing the cause.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ResponseAdapter> T newInstance(Class<T> clazz, Object response) {

        T result = null;

        try {
            ResponseAdapter responseAdapter = clazz.newInstance();

            result = (T) responseAdapter.fromResponse(response);
        } catch (InstantiationException e) {
            Log.d(TAG, clazz.getName() + " must have an empty constructor.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null list yields null, not an empty list. Any element whose conversion fails is added as a
     * null entry, so positions stay aligned with the input.
     */
    public static <T extends ResponseAdapter> InfiniteList<T> newInstance(Class<T> clazz, List<?> responses) {

        InfiniteList<T> result = null;

        if (responses != null) {

            result = new InfiniteArrayList<>();

            for (Object response : responses) {
                T adapter = newInstance(clazz, response);

                result.add(adapter);
            }
        }

        return result;
    }

    /**
     * responses must be non-null, since getItems is called on it directly.
     */
    public static <T extends ResponseAdapter> InfiniteList<T> newInstance(Class<T> clazz, PaginationResponse responses) {

        InfiniteList<T> infiniteList = newInstance(clazz, responses.getItems());

        if (infiniteList != null) {
            infiniteList.setComplete(responses.isComplete());
        }

        return infiniteList;
    }
}
