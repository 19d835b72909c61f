/*
 * Covers choosing an entity on EntitiesActivity after a login. Each test resets the server, logs
 * in and sets up the screen, then taps a row of the two-entity list. One test accepts the entity's
 * contract in a dialog, one recreates the screen while that dialog is up, and one chooses an
 * entity as a merchant. Results are checked on the BaseApplication singleton, on a fresh server
 * read and on the parkings screen that the choice opens.
 */
package com.seldavan.iparque.account;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.account.Screens.chooseInDrawer;
import static com.seldavan.iparque.account.Screens.drawerHeader;
import static com.seldavan.iparque.account.Screens.next;
import static com.seldavan.iparque.account.Screens.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.EntitiesActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.VoucherTypesActivity;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing the default entity on the screen a login opens for a driver with none: the
 * entity's contracts to accept first, then the parkings screen at that entity.
 */
@RunWith(RobolectricTestRunner.class)
public class EntitiesActivityTest {

    /**
     * Holds the chosen entity id and the auth token after a choice.
     */
    private final BaseApplication mApp = BaseApplication.getInstance();

    /** Each test starts from the seed data. */
    @Before
    public void resetServer() throws Exception {
        ApiServer.shared().reset();
    }

    /**
     * Waits for the two seeded entities to load, then lays the list out at 1000 by 1000 so view
     * holders exist to click.
     */
    private static RecyclerView entitiesList(EntitiesActivity entities) {
        RecyclerView list = entities.findViewById(R.id.entities_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void anEntityWithAContractIsChosenOnceTheDriverAcceptsIt() {
        logIn("ana@example.com", "Parque-2024!", 0);
        EntitiesActivity entities = Robolectric.setupActivity(EntitiesActivity.class);
        RecyclerView list = entitiesList(entities);
        // Position 1 is the second entity, the one with a contract.
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.entity_name);
        assertEquals("Ribeira Mobilidade", name.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog contract = ShadowDialog.getLatestDialog();
        assertEquals("Regulamento de estacionamento da Ribeira",
                ((TextView) contract.findViewById(R.id.alert_title)).getText().toString());
        // Confirm stays disabled until the checkbox is ticked.
        assertFalse(contract.findViewById(R.id.btn_confirm).isEnabled());
        ((CheckBox) contract.findViewById(R.id.alert_checkBox)).setChecked(true);
        contract.findViewById(R.id.btn_confirm).performClick();
        // A second tap can't accept it again while the first is on its way.
        assertFalse(contract.findViewById(R.id.btn_confirm).isEnabled());
        // The screen finishes once the contract is accepted and the entity is chosen.
        waitFor(entities::isFinishing);

        assertFalse(contract.isShowing());
        // The second entity's id, 2, is now stored on the application.
        assertEquals(2, mApp.getEntityId());
        // A fresh server read shows the entity is current and has no contract left to accept.
        DriverEntity chosen = await(EntityDataSource.loadEntity(mApp.getAuthToken(), 2)).getOnNextEvents().get(0);
        assertTrue(chosen.isCurrent());
        assertTrue(chosen.getContracts().isEmpty());

        ParkingsActivity parkings = next(entities, ParkingsActivity.class);
        openDrawer(parkings);
        assertEquals("Ribeira Mobilidade", ((TextView) drawerHeader(parkings).findViewById(R.id.tv_current_entity_name)).getText().toString());
        TextView balance = drawerHeader(parkings).findViewById(R.id.driver_current_balance);
        // The balance is asked for again when the drawer opens, so it appears later; waitFor polls
        // for the amount at this entity.
        waitFor(() -> "3.00€".equals(balance.getText().toString()));
    }

    @Test
    public void theScreenTurnedStillShowsTheContract() {
        logIn("ana@example.com", "Parque-2024!", 0);
        // The controller is kept so that recreate can destroy and rebuild the activity, as a
        // screen turn does.
        ActivityController<EntitiesActivity> controller = Robolectric.buildActivity(EntitiesActivity.class).setup();
        entitiesList(controller.get()).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();

        controller.recreate();

        Dialog contract = ShadowDialog.getLatestDialog();
        // A new dialog object with the same title means the rebuilt screen showed the contract
        // again.
        assertNotSame(shown, contract);
        assertEquals("Regulamento de estacionamento da Ribeira",
                ((TextView) contract.findViewById(R.id.alert_title)).getText().toString());
    }

    @Test
    public void aMerchantGetsTheMerchantsItemAtTheEntityOfTheirShop() {
        // A different seeded account, a merchant.
        logIn("marta@example.com", "Loja-Central-7", 0);
        EntitiesActivity entities = Robolectric.setupActivity(EntitiesActivity.class);
        // No contract dialog is answered here, yet the screen finishes.
        entitiesList(entities).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(entities::isFinishing);

        ParkingsActivity parkings = next(entities, ParkingsActivity.class);
        // The merchants item is visible in the menu before the drawer is opened.
        assertTrue(((NavigationView) parkings.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.merchants).isVisible());
        openDrawer(parkings);
        chooseInDrawer(parkings, R.id.merchants);
        // next asserts that the merchants item opened VoucherTypesActivity.
        next(parkings, VoucherTypesActivity.class);
    }
}
