/*
 * Common event type; callEvent lets each package pick its listener callback.
 */
package pt.paypay.paymentsdk.socket.responses;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public interface SocketPackage {
    String getMessage();
    void callEvent(SocketEventListener eventListener);
}
