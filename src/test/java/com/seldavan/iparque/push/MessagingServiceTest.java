/*
 * Delivers push messages to the manifest's messaging service through SendPush and checks both the
 * notification shown and the activity its tap starts. Each action in the message data maps to a
 * screen and passes its ids as int extras. view_parking opens ParkingActivity, view_balance opens
 * PaymentsActivity, view_infraction opens NoticesActivity, and a message without an action opens
 * ParkingsActivity. Title and body loc keys that match no string fall back to the plain texts in
 * the payload.
 */
package com.seldavan.iparque.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.NoticesActivity;
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PaymentsActivity;
import com.seldavan.iparque.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push notifications: a message handed to the manifest's messaging service shows a
 * notification whose tap opens the screen that the message's action names.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void eachActionOpensItsScreen() throws Exception {
        // The ids are sent as the strings "5" and "1" and read back as ints, so the service parses
        // them before starting the screen.
        Intent parking = open("parking", R.string.push_parking_title, "action", "view_parking", "parkingId", "5", "entityId", "1");
        assertEquals(ParkingActivity.class.getName(), parking.getComponent().getClassName());
        assertEquals(5, parking.getIntExtra("parkingId", 0));
        assertEquals(1, parking.getIntExtra("entityId", 0));

        Intent balance = open("balance", R.string.push_balance_title, "action", "view_balance", "entityId", "2");
        assertEquals(PaymentsActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals(2, balance.getIntExtra("entityId", 0));
        // Ana, logged in at Vilanova (12.50), is switched to Ribeira and shown its balance.
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        // The tapped intent is started for real here, to see which entity's balance the payments
        // screen ends up showing.
        ViewPager pages = Robolectric.buildActivity(PaymentsActivity.class, balance).setup().get().findViewById(R.id.view_pager);
        // The pager fills its pages asynchronously, so the test waits for the first page before
        // looking inside it.
        AppTestSupport.waitFor(() -> pages.getChildCount() > 0);
        TextView current = pages.getChildAt(0).findViewById(R.id.driver_current_balance);
        // The balance is loaded in the background, so the test polls until the first page shows
        // entity 2's balance with the euro sign.
        AppTestSupport.waitFor(() -> "3.00€".contentEquals(current.getText()));

        Intent infraction = open("infraction", R.string.push_infraction_title, "action", "view_infraction", "infractionId", "9", "entityId", "1");
        assertEquals(NoticesActivity.class.getName(), infraction.getComponent().getClassName());
        assertEquals(9, infraction.getIntExtra("infractionId", 0));
        assertEquals(1, infraction.getIntExtra("entityId", 0));

        // With no action key at all, the tap falls back to the parkings list.
        Intent other = open("parking", R.string.push_parking_title, "entityId", "1");
        assertEquals(ParkingsActivity.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void unknownTextKeysShowThePlainTextsAndAParkingWithoutIdOpensNothing() throws Exception {
        // Neither loc key names a string, and view_parking arrives without a parkingId.
        Notification notification = SendPush.deliver(SendPush.message("no_such_title", "no_such_body", "action", "view_parking", "entityId", "1"));

        assertEquals("iParque", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without a parking id the notification carries no content intent, so tap returns null.
        assertNull(SendPush.tap(notification));
    }

    /** Delivers a message with the kind's texts, checks its title and returns the screen a tap opens. */
    private Intent open(String kind, int title, String... data) throws Exception {
        // The loc keys follow the push_<kind>_title and push_<kind>_body pattern; a kind of
        // "parking" reads push_parking_title.
        Notification notification = SendPush.deliver(SendPush.message("push_" + kind + "_title", "push_" + kind + "_body", data));
        assertEquals(mApp.getString(title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return SendPush.tap(notification);
    }
}
