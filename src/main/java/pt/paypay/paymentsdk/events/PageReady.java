/*
 * Page-ready state whose getNextPage cycles back to a new PageLoading, while evaluateNextPage
 * tests the incoming event for PaymentReady; eventCall dispatches to onPageReady.
 */
package pt.paypay.paymentsdk.events;

import pt.paypay.paymentsdk.json.PaymentToken;

public class PageReady extends PaymentToken implements PageEvent {

    @Override
    public PageEvent getNextPage() {
        return new PageLoading();
    }

    @Override
    public boolean evaluateNextPage(PageEvent event) {
        return event instanceof PaymentReady;
    }

    @Override
    public void eventCall(PaymentEventListener listener) {
        listener.onPageReady(this);
    }
}
