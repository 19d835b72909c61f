/*
 * Wraps one binary WebSocket frame as a package that dispatches to the listener's onByteMessage.
 */
package pt.paypay.paymentsdk.socket.responses;

import okio.ByteString;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public class SocketByteMessage implements SocketPackage {

    ByteString mMessage;

    public SocketByteMessage(ByteString message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        // Returns okio's ByteString description of the bytes, not the bytes decoded as text.
        return mMessage.toString();
    }

    public void setMessage(ByteString message) {
        mMessage = message;
    }

    @Override
    public void callEvent(SocketEventListener eventListener) {
        eventListener.onByteMessage(this);
    }

}
