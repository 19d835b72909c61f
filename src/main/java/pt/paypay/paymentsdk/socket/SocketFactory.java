/*
 * Static creators that hide the concrete types. Connections are WebSocketConnection instances,
 * optionally with one extra listener registered at construction, and the handler is a
 * PaymentSocketHandler bound to the given manager.
 */
package pt.paypay.paymentsdk.socket;

import pt.paypay.paymentsdk.PaymentManagerContext;
import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public class SocketFactory {

  public static SocketConnection createConnection(String address,
      SocketEventListener eventListener) {
    return new WebSocketConnection(address, eventListener);
  }

  public static SocketConnection createConnection(String address) {
    return new WebSocketConnection(address);
  }

  public static SocketEventListener createSocketHandler(PaymentManagerContext manager) {
    return new PaymentSocketHandler(manager);
  }
}
