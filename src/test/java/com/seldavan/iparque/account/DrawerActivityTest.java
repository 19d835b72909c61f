package com.seldavan.iparque.account;

import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.account.Screens.chooseInDrawer;
import static com.seldavan.iparque.account.Screens.drawerHeader;
import static com.seldavan.iparque.account.Screens.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.seldavan.iparque.DriverDetailsActivity;
import com.seldavan.iparque.DriverQrCodeActivity;
import com.seldavan.iparque.EntitiesActivity;
import com.seldavan.iparque.NoticesActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PaymentsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.SettingsActivity;
import com.seldavan.iparque.VehiclesActivity;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer on the screen a login opens: the driver's name and balance at the entity,
 * each item's screen, the header's way to the driver's details. (Logging out is LogoutTest's;
 * "park" needs Google Play services, which Robolectric lacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /** Each test starts from the seed data. */
    @Before
    public void resetServer() throws Exception {
        ApiServer.shared().reset();
    }

    @Test
    public void theDrawerShowsTheDriverAndTheBalanceAndEachItemOpensItsScreen() throws Exception {
        logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);

        // A top-up lands while the screen is open: opening the drawer asks for the balance again.
        ApiServer.shared().getStore().driver(1).move(1, 5, "Top-up");
        openDrawer(parkings);
        assertTrue(((DrawerLayout) parkings.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        TextView balance = drawerHeader(parkings).findViewById(R.id.driver_current_balance);
        waitFor(() -> "17.50€".equals(balance.getText().toString()));
        assertEquals("Ana Silva", ((TextView) drawerHeader(parkings).findViewById(R.id.tv_driver_name)).getText().toString());

        int[] items = {R.id.payments, R.id.identifier, R.id.vehicles, R.id.notices, R.id.entities, R.id.settings};
        Class<?>[] screens = {PaymentsActivity.class, DriverQrCodeActivity.class, VehiclesActivity.class,
                NoticesActivity.class, EntitiesActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            chooseInDrawer(parkings, items[i]);
            Intent intent = shadowOf(parkings).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        drawerHeader(parkings).performClick();
        assertEquals(DriverDetailsActivity.class.getName(),
                shadowOf(parkings).getNextStartedActivity().getComponent().getClassName());
    }
}
