/*
 * Wraps the user-settings service calls in Observables: reading all settings turns the paginated
 * service response into a list of UserSetting models through ACOAdapterFactory, and saving sends
 * one name/value pair. Both calls run the network work on a new thread and deliver results on the
 * Android main thread, so subscribers can update views directly.
 */
package com.seldavan.iparque.datasources

import com.seldavan.iparque.components.ACOAdapterFactory
import com.seldavan.iparque.models.UserSetting
import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.settings.UserSettingACO
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SuccessResponse
import com.seldavan.sdk.iparque.services.UserSettingsService
import com.seldavan.sdk.iparque.utils.UserSettingRequest
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SettingsDataSource {

    /**
     * flatMap with Observable.just turns each PaginationResponse into exactly one emitted list;
     * the unchecked cast expects the factory to return a list for UserSetting.
     */
    fun getAllSettings(authHash: String): Observable<List<UserSetting>> {
        return ServiceManager.getService(UserSettingsService::class.java)
            .getAllSettings(authHash).flatMap { response: PaginationResponse<UserSettingACO> ->
                Observable.just(
                    ACOAdapterFactory.newInstance(
                        UserSetting::class.java,
                        response
                    ) as List<UserSetting>
                )
            }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The setting name and integer value travel together in a UserSettingRequest, and the
     * Observable emits the service's SuccessResponse.
     */
    fun saveSetting(authHash: String, setting: String, value: Int): Observable<SuccessResponse> {
        return ServiceManager.getService(UserSettingsService::class.java)
            .setSetting(authHash, UserSettingRequest(setting, value))
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
    }
}
