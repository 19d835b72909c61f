/*
 * Follows the activation link the way the system delivers it. The package manager resolves the
 * view intent to the screen registered for it, and Robolectric builds and shows that screen, which
 * then calls the stub API. Each test resets the shared stub server first. One test checks that the
 * first use activates the account and the second use reports it already active. The other checks
 * that an unknown hash leaves the account unable to log in.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.seldavan.iparque.LoginWithAccountActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.ResultActivity;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * The activation email's link opens ResultActivity, which activates the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** rui@example.com's activation hash in the seed. */
    private static final String HASH = "7d1c0e7a9b3f4e52a8c6d0b1e2f3a4b5";

    @Before
    public void setUp() throws IOException {
        // Resets the shared server, so an activation done by another test does not carry over.
        ApiServer.shared().reset();
    }

    /** Opens a link as the system does: the screen whose intent filter takes it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openLink(String link) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Flag 0 asks for the activity whose intent filter matches the link.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Sets the resolved class on the intent so it is explicit, as the system would start it.
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.activityInfo.name);
        // The class is loaded by the resolved name. The unchecked cast relies on the caller
        // expecting that screen's type.
        return Robolectric.buildActivity((Class<T>) Class.forName(screen.activityInfo.name), intent).setup().get();
    }

    @Test
    public void theLinkActivatesTheAccountAndLeadsToTheLogin() throws Exception {
        ResultActivity result = openLink("https://parking-api.example/ativacao?hash=" + HASH);

        // Each check advances the main looper by 100 ms so posted work and the API response can
        // run. The login button appears only once the result is shown.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return result.findViewById(R.id.btn_login) != null;
        });
        // No error events means the account can log in now.
        assertTrue(await(DriverDataSource.login("rui@example.com", "rui12345")).getOnErrorEvents().isEmpty());
        result.findViewById(R.id.btn_login).performClick();
        // next asserts that the login screen was started by the click.
        next(LoginWithAccountActivity.class);

        // The same link again: the account is already active.
        ResultActivity again = openLink("https://parking-api.example/ativacao?hash=" + HASH);
        // The second use of the link shows the already-active text in tv_action instead of
        // activating the account again.
        waitFor(() -> again.getString(R.string.driver_already_active)
                .equals(((TextView) again.findViewById(R.id.tv_action)).getText().toString()));
    }

    @Test
    public void anUnknownHashSaysTheAccountDoesNotExist() throws Exception {
        ResultActivity result = openLink("https://parking-api.example/ativacao?hash=0123");

        waitFor(() -> result.getString(R.string.account_doesnt_exist)
                .equals(((TextView) result.findViewById(R.id.tv_action)).getText().toString()));
        // Exactly one error event: the login is still refused after the unknown hash.
        assertEquals(1, await(DriverDataSource.login("rui@example.com", "rui12345")).getOnErrorEvents().size());
    }
}
