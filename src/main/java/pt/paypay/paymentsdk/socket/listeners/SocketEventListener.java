/*
 * Receives socket events with one method per kind; each SocketPackage subtype picks its own method
 * in callEvent, so a subscriber can route packages without type checks.
 */
package pt.paypay.paymentsdk.socket.listeners;

import pt.paypay.paymentsdk.socket.responses.SocketByteMessage;
import pt.paypay.paymentsdk.socket.responses.SocketCloseEvent;
import pt.paypay.paymentsdk.socket.responses.SocketMessage;
import pt.paypay.paymentsdk.socket.responses.SocketOpenEvent;

public interface SocketEventListener {
    void onOpen(SocketOpenEvent openEvent);

    void onMessage(SocketMessage message);

    void onClosed(SocketCloseEvent closeEvent);

    void onError(Throwable throwable);

    void onByteMessage(SocketByteMessage byteMessage);
}
