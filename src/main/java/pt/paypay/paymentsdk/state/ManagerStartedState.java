/*
 * State right after start: every action request is allowed, and the transition moves to the
 * in-execution state that PaymentFactory builds.
 */
package pt.paypay.paymentsdk.state;

import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.ActionRequest;

/**
 {@link ManagerState} for the state: StartedState

 Transitions:
 (execution)
 */
public class ManagerStartedState extends ManagerState {

    public static final String TAG = "ManagerStartedState";

    @Override
    public ManagerState nextState() {
        return PaymentFactory.createPaymentState("inExecutionState");
    }

    @Override
    public boolean allowsActionRequest(ActionRequest actionRequest) {
        return true;
    }

}
