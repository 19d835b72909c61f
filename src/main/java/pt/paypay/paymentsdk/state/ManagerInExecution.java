/*
 * Running state of a payment: every action request is allowed, and the transition moves to the
 * ended state that PaymentFactory builds.
 */
package pt.paypay.paymentsdk.state;

import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.ActionRequest;

/**
 {@link ManagerState} for the state: InExecutionState

 Transitions:
 (end)
 */
public class ManagerInExecution extends ManagerState {

    public static final String TAG = "ManagerInExecution";

    @Override
    public ManagerState nextState() {
        return PaymentFactory.createPaymentState("endedState");
    }

    @Override
    public boolean allowsActionRequest(ActionRequest actionRequest) {
        return true;
    }

}
