/*
 * Waiting state before a payment starts: every action request is refused, and the transition moves
 * to the started state that PaymentFactory builds.
 */
package pt.paypay.paymentsdk.state;

import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.ActionRequest;

/**
 {@link ManagerState} for the state: Idle

 Transitions:
 (start)
 */
public class ManagerIdleState extends ManagerState{

    public static final String TAG = "ManagerIdleState";

    @Override
    public ManagerState nextState() {
        return PaymentFactory.createPaymentState("startedState");
    }

    @Override
    public boolean allowsActionRequest(ActionRequest actionRequest) {
        return false;
    }
}
