package com.seldavan.iparque.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;
import com.seldavan.sdk.iparque.responses.ErrorResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class DriverDataSourceTest {

    @Test
    public void loginChecksThePassword() throws InterruptedException {
        LoginResponse response = await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnNextEvents().get(0);
        assertEquals("ana@example.com", response.getDriver().getEmail());
        assertNotNull(response.getAuthToken());

        RetrofitError error = (RetrofitError) await(DriverDataSource.login("ana@example.com", "Parque-2024?")).getOnErrorEvents().get(0);
        ErrorResponse body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        assertTrue(ApiExceptionFactory.newInstance(body.getCode()) instanceof UnauthorizedException);
    }

    /** Runs the main looper (where the data source delivers) until the call ends. */
    private static <T> TestSubscriber<T> await(Observable<T> call) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        long deadline = System.currentTimeMillis() + 10000;
        while (subscriber.getOnCompletedEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }
}
