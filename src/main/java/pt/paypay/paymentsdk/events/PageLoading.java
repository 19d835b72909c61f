/*
 * Page-loading state whose expected successor is PageReady; getNextPage builds a fresh PageReady,
 * and eventCall dispatches this object to the listener's onPageLoading.
 */
package pt.paypay.paymentsdk.events;

import pt.paypay.paymentsdk.json.PaymentToken;

public class PageLoading extends PaymentToken implements PageEvent {

    @Override
    public PageEvent getNextPage() {
        return new PageReady();
    }

    @Override
    public boolean evaluateNextPage(PageEvent event) {
        return event instanceof PageReady;
    }

    @Override
    public void eventCall(PaymentEventListener listener) {
        listener.onPageLoading(this);
    }
}
