package com.seldavan.iparque.mbway;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.fragments.PaymentFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pt.paypay.gateway.PaypayGateway;
import pt.paypay.paymentsdk.services.WebViewService;

/**
 * Paying a parking from the balance or by MB WAY (job M8) through PaymentFragment, hosted as
 * ParkingActivity hosts it: in the payment sheet, with the balance and the entity's MB WAY method,
 * the MB WAY integration and the driver's details, given the amount when the parking asks for its
 * payment; the pending parking is created (ParkingActivity's part) once the gateway's checkout
 * exists, and the payment then resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    /** The part of ParkingActivity that hosts the payment sheet. */
    public static class Host extends AppCompatActivity implements PaymentFragment.OnPaymentFragmentInteractionListener {
        final PaymentFragment payment = PaymentFragment.Companion.newInstance();
        final ArrayList<PaymentMethod> methods = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout sheet = new FrameLayout(this);
            sheet.setId(R.id.payment_bottom_sheet);
            setContentView(sheet);
            payment.setPaymentMethods(methods);
            getSupportFragmentManager().beginTransaction().add(R.id.payment_bottom_sheet, payment).commit();
        }

        /** ParkingActivity.onPaymentRequest: the parking asks to be paid amount (cents). */
        void requestPayment(int amount, PayPayIntegration integration, DriverInformationResponse driver) {
            payment.setAmount(amount);
            payment.setCanResortToBalanceOnZeroAmount(true);
            payment.setPayPayIntegration(integration);
            payment.setUserDefaultPhoneNumber(driver.getPhoneNumber());
            payment.setUserFirstName(driver.getName());
            payment.setUserEmail(driver.getEmail());
            payment.reset();
            payment.setPaymentMethods(methods);
        }

        @Override
        public void onPaymentStatusChange(PaymentFragment.PaymentStatus status) {
            events.add(status.name());
        }

        @Override
        public void onPaymentSuccess(String paymentMethodId, String transactionToken) {
            events.add("paid by " + paymentMethodId + " " + transactionToken);
        }

        @Override
        public void onWaitingPendingPaymentApproval(String paymentMethodId, String transactionToken, int externalPaymentId) {
            events.add("pending " + paymentMethodId + " " + transactionToken);
            payment.resumePayment();
        }

        @Override
        public void onPaymentCancelled() {
            events.add("cancelled");
        }
    }

    private Host mHost;

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        mHost = Robolectric.setupActivity(Host.class);
        // ParkingActivity offers the balance and the entity's MB WAY method for a parking
        mHost.methods.add(PaymentMethod.balance());
        InfiniteList<PaymentMethod> methods = await(ParkingDataSource.loadPaymentMethods(1, "en")).getOnNextEvents().get(0);
        for (PaymentMethod method : methods) {
            if (method.getCode().equals("mbw")) mHost.methods.add(method);
        }
        mHost.requestPayment(150,
                await(EntityDataSource.loadPayPayIntegrationSettings(1, 2)).getOnNextEvents().get(0),
                await(DriverDataSource.getDriverInformation(BaseApplication.getInstance().getAuthToken(), "en")).getOnNextEvents().get(0));
        waitFor(() -> list().getChildCount() == 2);
        assertEquals("Select a payment method", text(R.id.tv_payment_title));
    }

    @Test
    public void aParkingIsPaidFromTheBalance() {
        list().getChildAt(0).performClick();
        assertEquals(List.of("SETUP", "COMPLETED", "paid by balance null"), mHost.events);
    }

    @Test
    public void aParkingIsPaidByMBWayOnceTheGatewayHasThePayment() throws IOException {
        list().getChildAt(1).performClick();
        waitFor(() -> mHost.findViewById(R.id.et_value) != null);
        assertEquals("MB WAY", text(R.id.tv_payment_title));
        assertEquals("€1.50", text(R.id.tv_amount));
        assertEquals("912345678", ((EditText) mHost.findViewById(R.id.et_value)).getText().toString());

        mHost.findViewById(R.id.btn_action).performClick();
        CheckoutPage page = new CheckoutPage((WebViewService) mHost.findViewById(R.id.wv_paypay));
        waitFor(page::loaded);
        assertEquals("Waiting for confirmation…", text(R.id.tv_status_message));
        assertEquals(List.of("SETUP", "SETUP", "PENDING", "pending mbw " + page.token()), mHost.events);
        page.pending("CANCEL");
        waitFor(() -> mHost.findViewById(R.id.btn_action).isShown());
        assertEquals("Cancel", text(R.id.btn_action));

        PaypayGateway.shared().setPaid(page.token());
        waitFor(() -> "UPDATE".equals(page.lastAction()));
        page.success();
        waitFor(() -> mHost.events.size() == 6);
        assertEquals(List.of("COMPLETED", "paid by mbw " + page.token()), mHost.events.subList(4, 6));
    }

    private RecyclerView list() {
        RecyclerView list = mHost.findViewById(R.id.rv_payment_methods);
        assertNotNull(list);
        return list;
    }

    private String text(int id) {
        return ((TextView) mHost.findViewById(id)).getText().toString();
    }
}
