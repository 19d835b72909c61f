/*
 * Drives LoginActivity under Robolectric against the application object Robolectric creates for
 * each test. The first test walks a first run through the intro and back to the login buttons,
 * then starts the screen again to check that the intro is not shown a second time. The second test
 * puts a driver and token on the application before the start, so LoginActivity sends the driver
 * on to the entity picker and closes itself. The two starts in the first test share what the
 * application remembers, so their order matters.
 */
package com.seldavan.iparque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.providers.TrustTimeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the launcher, the first-run intro and the way on for a driver who is
 * logged in, with the real BaseApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application that LoginActivity reads at start; the tests write the driver and token here
     * before any activity is set up.
     */
    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aFirstRunShowsTheIntroWhoseDoneLeadsToTheLoginChoicesAndASecondStartSkipsIt() {
        // setupActivity runs create, start and resume, so the screen's start-up work, including
        // opening the intro, is done when it returns.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The start waited for the time of the NTP stand-in.
        assertTrue(TrustTimeProvider.getInstance().isUpdated());
        // The intro is opened for a result, so it sits in the started-for-result queue rather than
        // the plain one.
        ShadowActivity.IntentForResult intro = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(IParqueIntroActivity.class.getName(), intro.intent.getComponent().getClassName());

        IParqueIntroActivity introActivity = Robolectric.buildActivity(IParqueIntroActivity.class, intro.intent).setup().get();
        // Four slides take three taps of next to go from the first slide to the last, where done
        // is tapped.
        assertEquals(4, introActivity.getSlides().size());
        for (int i = 0; i < 3; i++)
            introActivity.findViewById(R.id.next).performClick();
        introActivity.findViewById(R.id.done).performClick();
        assertTrue(introActivity.isFinishing());
        // Robolectric does not hand the intro's result back by itself; this delivers the intro's
        // result code, with no data, to LoginActivity as the system would.
        shadowOf(login).receiveResult(intro.intent, shadowOf(introActivity).getResultCode(), null);

        assertFalse(login.isFinishing());
        // A non-null parent shows that the button is attached to the screen's view tree.
        assertNotNull(login.findViewById(R.id.bt_login_with_account).getParent());
        assertNotNull(login.findViewById(R.id.bt_sign_up));
        assertNotNull(login.findViewById(R.id.bt_login_with_facebook));

        // Empties the application's queue of started screens, so the check below sees only what
        // the second start opens.
        shadowOf(mApp).clearNextStartedActivities();
        LoginActivity secondStart = Robolectric.setupActivity(LoginActivity.class);
        // Nothing was opened, so the finished intro is remembered between the two LoginActivity
        // instances.
        assertNull(shadowOf(secondStart).getNextStartedActivity());
        assertNotNull(secondStart.findViewById(R.id.bt_login_with_account));
    }

    @Test
    public void aDriverWhoIsLoggedInSkipsTheLoginScreen() {
        // With a driver and token already set, the start counts as logged in; no entity has been
        // chosen.
        mApp.setDriver(new Driver(7, "d7", "Ana", "ana@example.com", 1));
        mApp.setAuthToken("token-7");

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        // With no entity chosen yet, a login goes on to the entity picker.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EntitiesActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        // The login buttons are not on the screen, because it finished before showing them.
        assertNull(login.findViewById(R.id.bt_login_with_account));
    }
}
