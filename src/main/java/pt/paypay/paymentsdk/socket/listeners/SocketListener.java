/*
 * Turns OkHttp WebSocket callbacks into one RxJava stream. Open, text, binary and close callbacks
 * each wrap their data in a SocketPackage and emit it, while a failure ends the stream. The
 * subject does not replay, so only packages emitted after a subscriber subscribes reach it;
 * subscribing before connecting is needed to see the open event.
 */
package pt.paypay.paymentsdk.socket.listeners;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import pt.paypay.paymentsdk.socket.responses.SocketByteMessage;
import pt.paypay.paymentsdk.socket.responses.SocketCloseEvent;
import pt.paypay.paymentsdk.socket.responses.SocketMessage;
import pt.paypay.paymentsdk.socket.responses.SocketOpenEvent;
import pt.paypay.paymentsdk.socket.responses.SocketPackage;

public class SocketListener extends WebSocketListener {
    public static final String TAG = "SocketListener";
    public static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Shared by every callback; once onFailure has called onError the subject is terminated and
     * later onNext calls are ignored.
     */
    private Subject<SocketPackage> mMessageObservable = PublishSubject.create();

    public Observable<SocketPackage> getMessageObservable(){
        return mMessageObservable;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The status message of the handshake HTTP response becomes the open event's text.
        SocketOpenEvent openEvent = new SocketOpenEvent(new String(response.message().getBytes()));
        mMessageObservable.onNext(openEvent);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        SocketMessage message = new SocketMessage(text);
        mMessageObservable.onNext(message);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        SocketByteMessage byteMessage = new SocketByteMessage(bytes);
        mMessageObservable.onNext(byteMessage);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Log.d(TAG,"onClosing");
        // Answers the peer's close frame with code 1000 and echoes its reason; onClosed then emits
        // the close event.
        webSocket.close(NORMAL_CLOSURE_STATUS, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Log.d(TAG,"onClosed");
        SocketCloseEvent closeEvent = new SocketCloseEvent(code, reason);
        mMessageObservable.onNext(closeEvent);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Failure is terminal for the stream: subscribers get the throwable instead of a close
        // event.
        mMessageObservable.onError(t);
    }
}
