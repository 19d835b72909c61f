/*
 * Provides read-only Retrofit calls for an entity's enforcement messages. Both calls return a
 * paginated Observable from the same endpoint and differ only in their query filters.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.messages.MessageACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface MessagesService {

    /**
     * skip and limit page through results, so skip 20 with limit 10 asks for the third page of
     * ten. Null string queries are left out of the URL.
     */
    @GET("/entities/{entityId}/enforcement/messages")
    Observable<PaginationResponse<MessageACO>> getAll(@Path("entityId") int entityId, @Query("recipientId") String recipientId,
                                                      @Query("fillCollections") String fillCollections, @Query("skip") int skip,
                                                      @Query("limit") int limit);

    @GET("/entities/{entityId}/enforcement/messages")
    Observable<PaginationResponse<MessageACO>> getByUuid(@Path("entityId") int entityId,
                                                         @Query("messageUuid") String messageUuid,
                                                         @Query("fillCollections") String fillCollections);

}
