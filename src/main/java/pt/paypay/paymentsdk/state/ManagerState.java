package pt.paypay.paymentsdk.state;

import pt.paypay.paymentsdk.json.ActionRequest;

/**
 * Base of the payment state machine; each concrete state returns its single successor, built by
 * PaymentFactory from a name.
 */
public abstract class ManagerState {

    /**
     * Method called on an event that will trigger a transition. Should return a
     * concrete ManagerState based on the transition.
     *
     * @return The new ManagerState Instance
     */
    public abstract ManagerState nextState();

    /**
     * Method called to verify if a specific Action Request can be executed on a given state of the state machine
     * @param actionRequest the action request to check
     * @return true or false
     */
    public abstract boolean allowsActionRequest(ActionRequest actionRequest);
}
