/*
 * Holds one text WebSocket frame; getMessage returns it as received, and callEvent routes it to
 * the listener's onMessage.
 */
package pt.paypay.paymentsdk.socket.responses;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public class SocketMessage implements SocketPackage {

    private String mMessage;

    public SocketMessage(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void callEvent(SocketEventListener eventListener) {
        eventListener.onMessage(this);
    }

}
