/*
 * Drives a payment manager from the checkout token to its end state against a local gateway, with
 * a Robolectric WebView acting as the payment page. setUp points the SDK at the gateway through
 * two system properties before it builds the manager. startPendingPayment fetches the checkout,
 * starts the payment, waits for the page load and posts an encrypted pending event. Each test then
 * cancels or marks the payment paid, reading back the encrypted actions the manager runs in the
 * page and the state the gateway reports. await polls a condition while idling the main looper.
 */
package pt.paypay.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.paypay.gateway.PaypayGateway;
import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.factories.PaymentTokenBuilder;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.StateDetails;
import pt.paypay.paymentsdk.services.WebViewService;
import pt.paypay.paymentsdk.state.ManagerEndedState;
import pt.paypay.paymentsdk.state.ManagerIdleState;
import pt.paypay.paymentsdk.state.ManagerInExecution;
import pt.paypay.paymentsdk.state.ManagerStartedState;
import pt.paypay.paymentsdk.utils.ChachaPolyEncryption;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

/**
 * An MB WAY payment against the gateway stand-in, the way the app runs it: the checkout token is
 * fetched first, then the payment starts on it. The test plays the payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    /**
     * This 32-character key also goes into the entity config, so mEncryption can encrypt page
     * events and decrypt the manager's actions.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    private final ChachaPolyEncryption mEncryption = new ChachaPolyEncryption(KEY);
    private PaypayGateway mGateway;
    private WebViewService mPage;
    private PaymentManager mManager;
    private String mToken;

    @Before
    public void setUp() throws IOException {
        mGateway = new PaypayGateway();
        // These properties must be set before the manager is created, and tearDown clears them.
        System.setProperty("paypay.endpoint", mGateway.endpoint());
        System.setProperty("paypay.socket", mGateway.socketAddress());
        PaymentTokenBuilder builder = PaymentFactory.createTokenBuilder()
                .createEntityConfig("platform", KEY, "500000000")
                .createCustomer("7", "912345678", "Ana", "Silva", "ana@example.com")
                .createDescription(500, "balance", "Top-up")
                .addMBWAYPayment("912345678");
        mPage = new WebViewService(RuntimeEnvironment.getApplication());
        // The manager gets the page it drives, together with the token and entity config from the
        // builder.
        mManager = PaymentFactory.createManager(mPage, builder.getToken(), builder.getEntityConfig());
        // web events are subscribed at once, before the test posts them
        mManager.setDefaultSubscribeOn(Schedulers.trampoline());
    }

    @After
    public void tearDown() throws IOException {
        mManager.finish();
        mGateway.stop();
        System.clearProperty("paypay.endpoint");
        System.clearProperty("paypay.socket");
    }

    private void startPendingPayment() {
        // The manager must still be idle before the checkout token is fetched.
        assertTrue(mManager.getCurrentManagerState() instanceof ManagerIdleState);
        CheckoutToken checkout = mManager.getToken().blockingFirst();
        mToken = checkout.getToken();
        assertTrue(checkout.getPaymentId() > 0);
        // The checkout goes to the manager before initializePayment, so the payment starts on this
        // token.
        mManager.setCheckoutResponse(checkout);

        mManager.initializePayment();
        assertTrue(mManager.getCurrentManagerState() instanceof ManagerStartedState);
        // the socket opens and the manager loads the checkout page
        await(() -> checkout.getRedirectUrl().equals(shadowOf(mPage).getLastLoadedUrl()));

        // Calls the page's JavaScript interface directly with an encrypted pending event that
        // allows only CANCEL.
        page().onPaymentPending(mEncryption.encrypt("{\"token\":\"" + mToken + "\",\"actions\":[\"CANCEL\"]}"));
        // The state change is asynchronous, so the test polls for it instead of asserting at once.
        await(() -> mManager.getCurrentManagerState() instanceof ManagerInExecution);
        assertTrue(mManager.isExecuting());
    }

    @Test
    public void unpaidPaymentStaysPendingUntilCancelled() {
        startPendingPayment();
        assertEquals(StateDetails.State.paymentPending, gatewayState());

        // Cancelling makes the manager run an encrypted CANCEL action carrying the token in the
        // page, which lastAction reads back.
        mManager.attemptCancelPayment();
        assertEquals("CANCEL", lastAction().get("action"));
        assertEquals(mToken, lastAction().get("token"));

        // A cancellation from the page ends the manager, but the gateway state checked afterwards
        // is still pending.
        page().onPaymentCancelled(mEncryption.encrypt("{\"token\":\"" + mToken + "\",\"error\":{\"code\":\"e0004\"}}"));
        await(() -> mManager.getCurrentManagerState() instanceof ManagerEndedState);
        assertFalse(mManager.isExecuting());
        assertEquals(StateDetails.State.paymentPending, gatewayState());
    }

    @Test
    public void paymentSetPaidEndsInSuccess() {
        startPendingPayment();

        mGateway.setPaid(mToken);
        // the gateway's frame reaches the page through the socket
        await(() -> shadowOf(mPage).getLastEvaluatedJavascript() != null);
        // The gateway's frame reaches the page as an encrypted UPDATE action, and the gateway
        // already reports success.
        assertEquals("UPDATE", lastAction().get("action"));
        assertEquals(StateDetails.State.paymentSuccess, gatewayState());

        // Only the page's success event, carrying the transaction, ends the manager.
        page().onPaymentSuccess(mEncryption.encrypt("{\"token\":\"" + mToken + "\",\"transaction\":{\"id\":1,\"amount\":500}}"));
        await(() -> mManager.getCurrentManagerState() instanceof ManagerEndedState);
        assertFalse(mManager.isExecuting());
    }

    private WebPaymentInterface page() {
        // This is the interface object the manager registered on the WebView, and calling it plays
        // the page's side.
        return (WebPaymentInterface) shadowOf(mPage).getJavascriptInterface(WebPaymentInterface.INSTANCE_NAME);
    }

    private StateDetails.State gatewayState() {
        // Asks the gateway through the manager for this token's current state and blocks until it
        // answers.
        return mManager.getTokenState(mToken).blockingFirst().getStateDetails().getState();
    }

    /** Decrypts the payload of the last sendAction("...") that the manager ran in the page. */
    private Map<?, ?> lastAction() {
        String script = shadowOf(mPage).getLastEvaluatedJavascript();
        // Cuts the quoted payload out of the script. For example, sendAction("abc"); loses its
        // 12-character prefix and its last three characters ("); and leaves abc.
        return mEncryption.decrypt(script.substring("sendAction(\"".length(), script.length() - 3), Map.class);
    }

    /**
     * Polls for up to 10 seconds and fails with "timed out" after that. Each round idles the main
     * looper so posted tasks run, then sleeps 10 ms to let worker threads progress; an interrupt
     * becomes an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
