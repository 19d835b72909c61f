/*
 * Singleton that loads the vehicle color list and caches it for later calls. loadColors posts a
 * ColorsLoadedEvent at once when the cache holds colors; otherwise it calls
 * VehicleService.getColors with a Retrofit callback, stores the adapted result and then posts the
 * event. A failed request posts nothing, so subscribers receive no event for that call.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.events.ColorsLoadedEvent;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Color;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.vehicles.ColorACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.services.VehicleService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ColorEventPublisher extends BaseEventPublisher {

    private static ColorEventPublisher mInstance;

    /**
     * Cache shared across calls; its emptiness is the only test for whether a request is needed.
     */
    private InfiniteList<Color> mColors;

    public static ColorEventPublisher getInstance() {
        if (mInstance == null)
            mInstance = new ColorEventPublisher();
        return mInstance;
    }

    public ColorEventPublisher() {
        mColors = new InfiniteArrayList<>();
    }

    public void loadColors() {
        // If the server returned no colors the cache stays empty, so every later call requests
        // again; two calls before the first response each start a request.
        if (!mColors.isEmpty()) {
            postEvent(new ColorsLoadedEvent(mColors));
        } else {
            ServiceManager.getService(VehicleService.class)
                    .getColors(new Callback<PaginationResponse<ColorACO>>() {

                        @Override
                        public void success(PaginationResponse<ColorACO> response, Response response2) {
                            // Replaces the cache with the adapted list, and that same instance is
                            // handed to subscribers.
                            mColors = ACOAdapterFactory.newInstance(Color.class, response);
                            postEvent(new ColorsLoadedEvent(mColors));
                        }

                        // No event is posted and the cache stays empty, so the next loadColors
                        // call retries the request.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }
    }
}
