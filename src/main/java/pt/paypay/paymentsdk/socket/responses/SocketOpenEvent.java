/*
 * Marks an opened socket; the text is whatever the creator passed in, and callEvent routes the
 * event to the listener's onOpen.
 */
package pt.paypay.paymentsdk.socket.responses;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public class SocketOpenEvent implements SocketPackage {

    private String mMessage;

    public SocketOpenEvent(String message) {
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
        eventListener.onOpen(this);
    }

}
