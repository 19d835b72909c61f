/*
 * Declares Retrofit endpoints for app-level data, each returning an rx Observable of a paginated
 * response: general configs, the latest release of an app, and the services of a release for an
 * entity.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.AppEntityServicesACO;
import com.seldavan.sdk.iparque.models.AppReleaseACO;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface AppService {

    /**
     * Obtiene las configuraciones generales de la app
     */
    @GET("/configs")
    Observable<PaginationResponse<KeyValueConfigACO>> loadConfigs(@Query("limit") int limit, @Query("config") String config);


    /**
     * The fixed query sorts releases by versionCode descending with limit 1, so the page holds at
     * most the highest-versionCode release of the app passed as search_app.
     */
    @GET("/apps/releases?sortBy=versionCode&sortOrder=DESC&limit=1&fillCollections=all")
    Observable<PaginationResponse<AppReleaseACO>> getLatestRelease(@Query("search_app") int appId);

    @GET("/apps/releases/services")
    Observable<PaginationResponse<AppEntityServicesACO>> getServices(@Query("entityId") int entityId, @Query("appId") int appId, @Query("versionCode") int versionCode);
}
