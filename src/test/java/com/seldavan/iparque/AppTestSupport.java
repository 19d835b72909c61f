package com.seldavan.iparque;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.ContractManager;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Driver;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * What the tests share: waiting for calls to the stand-ins, which run on worker threads and
 * deliver on the main looper, and a driver logged in against the API stand-in.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes and waits until the call completes or fails. */
    public static <T> TestSubscriber<T> await(Observable<T> call) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        waitFor(() -> !subscriber.getOnCompletedEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());
        return subscriber;
    }

    /**
     * Logs a seeded driver in through DriverDataSource against the API stand-in and keeps the
     * driver, the token, the entity and the sign-up contracts in BaseApplication, as a login does
     * before it opens the next screen.
     */
    public static Driver logIn(String email, String password, int entityId) {
        LoginResponse response = await(DriverDataSource.login(email, password)).getOnNextEvents().get(0);
        Driver driver = ACOAdapterFactory.newInstance(Driver.class, response.getDriver());
        BaseApplication app = BaseApplication.getInstance();
        app.setDriver(driver);
        app.setAuthToken(response.getAuthToken());
        app.setEntityId(entityId);
        ContractManager.getInstance().setContracts(ACOAdapterFactory.newInstance(Contract.class, response.getContracts()));
        return driver;
    }

    /**
     * Creates and shows the screen that was started last (once the main looper's pending work
     * has run), which must be of the given class.
     */
    public static <T extends Activity> T next(Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("No screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
