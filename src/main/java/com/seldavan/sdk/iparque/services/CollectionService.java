/*
 * Declares Retrofit endpoints that post box collections and box reports, one at a time or as a
 * list. Results come back through Callbacks instead of Observables. A single post yields one
 * DataResponseSuccess, and a batch post yields a list of BatchResponse.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.collection.BoxCollectionACO;
import com.seldavan.sdk.iparque.models.collection.BoxReportACO;
import com.seldavan.sdk.iparque.responses.BatchResponse;
import com.seldavan.sdk.iparque.responses.DataResponseSuccess;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CollectionService {

    @POST("/machines/boxCollections")
    void postBoxCollection(@Body BoxCollectionACO boxTransaction, Callback<DataResponseSuccess> readCallback);

    /**
     * The batch flag is part of the path string, so a batch posts to the same resource as the
     * single post, with "?batch" added.
     */
    @POST("/machines/boxCollections/?batch")
    void postBoxCollectionsBatch(@Body List<BoxCollectionACO> boxCollections, Callback<List<BatchResponse>> readCallback);

    @POST("/machines/boxReports")
    void postBoxReport(@Body BoxReportACO boxReport, Callback<DataResponseSuccess> readCallback);

    @POST("/machines/boxReports/?batch")
    void postBoxReportBatch(@Body List<BoxReportACO> boxReports, Callback<List<BatchResponse>> readCallback);
}
