/*
 * Last state of the manager cycle: it refuses every action request, and its transition goes back
 * to the idle state that PaymentFactory builds.
 */
package pt.paypay.paymentsdk.state;

import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.ActionRequest;

/**
 {@link ManagerState} for the state: Ended

 Transitions:
 (idle)
 */
public class ManagerEndedState extends ManagerState {

    public static final String TAG = "ManagerEndedState";

    @Override
    public ManagerState nextState() {
        return PaymentFactory.createPaymentState("idleState");
    }

    @Override
    public boolean allowsActionRequest(ActionRequest actionRequest) {
        return false;
    }
}
