/*
 * Carries a WebSocket close code and reason; it dispatches to the listener's onClosed.
 */
package pt.paypay.paymentsdk.socket.responses;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public class SocketCloseEvent implements SocketPackage {

    private String mMessage;
    private int mCode;

    public SocketCloseEvent(int code, String message) {
        mMessage = message;
        mCode = code;
    }

    @Override
    public String getMessage() {
        // For code 1000 and reason bye this yields "Code: 1000 | Reason: bye"; read the numeric
        // code through getCode.
        return "Code: " + mCode + " | Reason: " + mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void callEvent(SocketEventListener eventListener) {
        eventListener.onClosed(this);
    }

    public int getCode() {
        return mCode;
    }
}
