/*
 * Contract that supplies the driver's details as an RxJava Observable of the response.
 */
package com.seldavan.iparque.providers;

import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;

import rx.Observable;

public interface DriverInformationProvider {

  Observable<DriverInformationResponse> getDriverDetails();

}
