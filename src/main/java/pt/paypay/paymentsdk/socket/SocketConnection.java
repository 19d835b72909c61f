/*
 * Lifecycle of a text socket: start and finish open and close it, sendMessage writes text,
 * isSocketActive reports its state, and registered listeners receive its events.
 */
package pt.paypay.paymentsdk.socket;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;

public interface SocketConnection {

  void start();

  void finish();

  void sendMessage(String message);

  boolean isSocketActive();

  void releaseAllResources();

  void addEventListeners(SocketEventListener eventListener);
}
