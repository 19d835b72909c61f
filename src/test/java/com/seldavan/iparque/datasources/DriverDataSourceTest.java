/*
 * Logs in through DriverDataSource against the stub API with a right and a wrong password. The
 * first login emits a response carrying the driver's email and an auth token. The second login
 * ends in a RetrofitError whose error body code ApiExceptionFactory maps to UnauthorizedException.
 */
package com.seldavan.iparque.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.seldavan.iparque.AppTestSupport.await;

import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;
import com.seldavan.sdk.iparque.responses.ErrorResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class DriverDataSourceTest {

    @Test
    public void loginChecksThePassword() {
        LoginResponse response = await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnNextEvents().get(0);
        assertEquals("ana@example.com", response.getDriver().getEmail());
        assertNotNull(response.getAuthToken());

        // The password differs only in its last character. await gathers the failure as an error
        // event instead of throwing it, so the test reads it from the list and parses its body.
        RetrofitError error = (RetrofitError) await(DriverDataSource.login("ana@example.com", "Parque-2024?")).getOnErrorEvents().get(0);
        ErrorResponse body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        assertTrue(ApiExceptionFactory.newInstance(body.getCode()) instanceof UnauthorizedException);
    }
}
