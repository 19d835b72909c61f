package com.seldavan.stubs.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.Configuration;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;
import com.seldavan.sdk.iparque.requests.driver.LoginRequest;
import com.seldavan.sdk.iparque.responses.ErrorResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;
import com.seldavan.sdk.iparque.services.DriverService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.RetrofitError;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchLoginTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.shared();
    }

    private static Observable<LoginResponse> login(String email, String password) {
        ServiceManager.initialize(new Configuration.Builder()
                .setEndPoint(System.getProperty("iparque.endpoint", "https://parking-api.example/framework/api/v1"))
                .setV2EndPoint(System.getProperty("iparque.v2endpoint", "https://parking-api.example/framework/api/v2"))
                .setPublicKey("YOUR_PUBLIC_KEY").setPrivateKey("YOUR_PRIVATE_KEY").setApp(2, "2.18.1", 57).create());
        return ServiceManager.getService(DriverService.class).login(new LoginRequest(email, password))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        LoginResponse response = await(login("ana@example.com", "Parque-2024!")).getOnNextEvents().get(0);
        assertEquals("ana@example.com", response.getDriver().getEmail());
        assertNotNull(response.getAuthToken());

        RetrofitError error = (RetrofitError) await(login("ana@example.com", "Parque-2024?")).getOnErrorEvents().get(0);
        ErrorResponse body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        assertTrue(ApiExceptionFactory.newInstance(body.getCode()) instanceof UnauthorizedException);
    }

    private static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long deadline = System.currentTimeMillis() + 10000;
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getOnCompletedEvents().isEmpty()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }
}
