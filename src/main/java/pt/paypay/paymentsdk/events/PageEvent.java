/*
 * Contract for page-state objects that name and recognise their successor state.
 */
package pt.paypay.paymentsdk.events;

public interface PageEvent {

    boolean evaluateNextPage(PageEvent event);

    PageEvent getNextPage();

}
