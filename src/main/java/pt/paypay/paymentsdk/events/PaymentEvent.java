package pt.paypay.paymentsdk.events;

import java.util.List;

/**
 * A payment state with server-supplied actions. Each implementation lists its allowed successors
 * in evaluateNextEvent, which together form the payment flow.
 */
public interface PaymentEvent {
    /**
     * Available actions in server response.
     * @return  Return the list of available actions in server.
     */
    List<String> getActions();

    /**
     * Evaluates the next event received from server response.
     * @param event Event received from server response.
     * @return  Return TRUE if the given event is the next.
     */
    boolean evaluateNextEvent(PaymentEvent event);

    /**
     * Check if the action is present in the list of actions of server response and is available to invoke.
     * @param action    Action to be evaluated.
     * @return  Return TRUE if action is present and available to invoke.
     */
    boolean hasActionAvailable(String action);

}
