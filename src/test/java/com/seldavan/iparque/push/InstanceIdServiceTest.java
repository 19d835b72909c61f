/*
 * Checks that the instance id service named in the manifest registers the current Firebase token
 * for the logged-in driver. It also checks that logging out removes that token on the server and
 * starts the login screen. The service class is found by resolving the INSTANCE_ID_EVENT intent
 * against the app's package, then built and started with Robolectric. The server's copy of the
 * driver is read back through Gson to see its token list.
 */
package com.seldavan.iparque.push;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push token: a new token reaches the manifest's instance id service, which registers
 * it for the logged-in driver; logging out deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceIdServiceTest {

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ApiServer.shared().reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewTokenIsRegisteredForTheDriverAndLoggingOutDeletesIt() throws Exception {
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(mApp.getPackageName());
        // Resolving the action, rather than naming a class, tests whichever service the manifest
        // registers for it.
        String name = mApp.getPackageManager().resolveService(event, 0).serviceInfo.name;

        Robolectric.buildService((Class<? extends Service>) Class.forName(name), event).create().startCommand(0, 1);
        // Wrapped as a JsonPrimitive so it can be compared with the elements of the server's token
        // array.
        JsonPrimitive token = new JsonPrimitive(FirebaseInstanceId.getInstance().getToken());
        // Registration happens in the background, so the test polls the server's store until the
        // token shows up.
        AppTestSupport.waitFor(() -> tokens().contains(token));

        mApp.logout(mApp);
        AppTestSupport.waitFor(() -> !tokens().contains(token));
        // Logging out also starts the login screen, which the application's shadow records as the
        // next started activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    /** The push tokens that the server holds for the driver. */
    private static JsonArray tokens() {
        try {
            Object driver = ApiServer.shared().getStore().driverByEmail("ana@example.com");
            // The driver object is turned into a JSON tree so its notificationTokens field can be
            // read by name; any store error becomes an AssertionError.
            return ApiServer.GSON.toJsonTree(driver).getAsJsonObject().getAsJsonArray("notificationTokens");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
