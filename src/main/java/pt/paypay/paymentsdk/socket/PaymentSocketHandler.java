/*
 * Connects socket events to PaymentManagerContext. An open event initializes the manager, and each
 * text message is logged and passed to makeAction. Any error is wrapped into an "ERROR"
 * ActionRequest and delivered to onSocketConnectionError. Close events and byte messages are only
 * logged.
 */
package pt.paypay.paymentsdk.socket;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pt.paypay.paymentsdk.PaymentManagerContext;
import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.responses.ErrorCodeResponse;
import pt.paypay.paymentsdk.json.responses.ErrorResponse;
import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;
import pt.paypay.paymentsdk.socket.responses.SocketByteMessage;
import pt.paypay.paymentsdk.socket.responses.SocketCloseEvent;
import pt.paypay.paymentsdk.socket.responses.SocketMessage;
import pt.paypay.paymentsdk.socket.responses.SocketOpenEvent;

public class PaymentSocketHandler
    implements
        SocketEventListener {

  private PaymentManagerContext mPaymentManagerContext;
  private String TAG = "PaymentSocketHandler";

  public PaymentSocketHandler(PaymentManagerContext manager) {
    mPaymentManagerContext = manager;
  }

  @Override
  public void onOpen(SocketOpenEvent event) {
    // The manager is initialized only from the open event, so its setup starts once the connection
    // is up.
    mPaymentManagerContext.initialize();
  }

  @Override
  public void onClosed(SocketCloseEvent event) {
    Log.d(TAG, "onClosed: " + event.getMessage());
  }

  @Override
  public void onMessage(SocketMessage message) {
    Log.d(TAG, "onMessage: " + message.getMessage());
    mPaymentManagerContext.makeAction(message.getMessage());
  }

  @Override
  public void onByteMessage(SocketByteMessage message) {
    Log.d(TAG, "onMessage: " + message.getMessage());

  }

  @Override
  public void onError(Throwable ex) {
    Log.d(TAG, "onError: " + ex.getMessage());
    // Sends code 0 with the throwable's toString, which is its class name plus message; e.g. an
    // IOException with message "timeout" gives "java.io.IOException: timeout".
    this.makeActionError(0, ex.toString());
  }

  private void makeActionError(int code, String message) {
    ActionRequest action = new ActionRequest("ERROR", null);
    ErrorResponse error = new ErrorResponse();
    List<ErrorCodeResponse> errorTranslations = new ArrayList<>();
    // The same single entry with code "1" is attached whatever the cause, alongside the raw code
    // and message.
    errorTranslations.add(new ErrorCodeResponse("1", "Error in the socket connection."));
    error.setCode(String.valueOf(code));
    error.setMsg(message.toString());
    error.setErrors(errorTranslations);
    action.setError(error);
    mPaymentManagerContext.onSocketConnectionError(action);
  }
}
