/*
 * Wraps an OkHttp WebSocket. start builds a client and a SocketListener, subscribes to that
 * listener's package stream on the main thread and then opens the socket. Each incoming package is
 * delivered to the registered listeners in the order they were added. An internal handler, added
 * first, tracks ACTIVE and INACTIVE from open and close events. After each package the state is
 * checked, and once it is inactive the subscription and every listener but the internal one are
 * dropped. Stream errors reach every listener's onError and mark the connection inactive.
 */
package pt.paypay.paymentsdk.socket;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import pt.paypay.paymentsdk.socket.listeners.SocketEventListener;
import pt.paypay.paymentsdk.socket.listeners.SocketListener;
import pt.paypay.paymentsdk.socket.responses.SocketByteMessage;
import pt.paypay.paymentsdk.socket.responses.SocketCloseEvent;
import pt.paypay.paymentsdk.socket.responses.SocketMessage;
import pt.paypay.paymentsdk.socket.responses.SocketOpenEvent;
import pt.paypay.paymentsdk.socket.responses.SocketPackage;

public class WebSocketConnection
    implements
        SocketConnection {

  enum State {
    INACTIVE,
    ACTIVE
  }

  public static String TAG = "WebSocketConnection";

  private OkHttpClient mClient;
  private WebSocket mSocket;
  /**
   * ACTIVE only between an open event and a close event or stream error; isSocketActive also
   * requires mSocket to be set.
   */
  private State mCurrentState = State.INACTIVE;

  private String mHostAddress;
  private SocketListener mSocketListener;

  /**
   * Kept in insertion order with duplicates rejected; mEventHandler sits first, so later listeners
   * already see the new state when their onOpen or onClosed runs.
   */
  private List<SocketEventListener> mSocketEventListeners;

  /**
   * The subscription to the listener's package stream; it is disposed after a close is seen or in
   * releaseAllResources.
   */
  private DisposableObserver<SocketPackage> mSocketMessageObservable;

  /**
   * Data is delivered on the main thread, so listeners run on the UI thread. The subscription is
   * made at once on the caller's thread: made later on another scheduler, it could miss the open
   * event.
   */
  private Scheduler mDefaultObserveOn = AndroidSchedulers.mainThread();

  // Keeps the connection state in step with open and close events.
  private SocketEventListener mEventHandler = new SocketEventListener() {
    @Override
    public void onOpen(SocketOpenEvent event) {
      mCurrentState = State.ACTIVE;
    }

    @Override
    public void onByteMessage(SocketByteMessage message) {
    }

    @Override
    public void onMessage(SocketMessage message) {
    }

    @Override
    public void onClosed(SocketCloseEvent event) {
      mCurrentState = State.INACTIVE;
    }

    @Override
    public void onError(Throwable throwable) {
    }
  };

  public WebSocketConnection(String hostAddress) {
    mHostAddress = hostAddress;
    mCurrentState = State.INACTIVE;
    mSocketEventListeners = new ArrayList<>();
    // Added before any other listener so that state changes before the others hear the event.
    addEventListeners(mEventHandler);
  }

  public WebSocketConnection(String hostAddress, SocketEventListener listener) {
    this(hostAddress);
    addEventListeners(listener);
  }

  /**
   * Listeners must not add or remove listeners from inside a callback, because this loop iterates
   * the same list and would throw ConcurrentModificationException.
   */
  public void notifyEventListeners(SocketPackage socketPackage) {
    for (SocketEventListener eventsListener : mSocketEventListeners) {
      socketPackage.callEvent(eventsListener);
    }
  }

  public void notifyErrorEventListeners(Throwable throwable) {
    for (SocketEventListener eventsListener : mSocketEventListeners) {
      eventsListener.onError(throwable);
    }
  }

  public void observeIncomingData() {
    mSocketMessageObservable = mSocketListener
            .getMessageObservable()
            .observeOn(mDefaultObserveOn)
            .subscribeWith(new DisposableObserver<SocketPackage>() {
              @Override
              public void onNext(SocketPackage socketPackage) {
                notifyEventListeners(socketPackage);
                // Runs after every listener has seen the package, so a close event reaches all of
                // them before they are removed.
                evaluateConnectionStatus();
              }

              @Override
              public void onError(Throwable e) {
                notifyErrorEventListeners(e);
                // finish closes only if the state is still ACTIVE; the state is then forced to
                // INACTIVE either way, but listeners are not removed here as they are after a
                // close.
                finish();
                mCurrentState = State.INACTIVE;
              }

              @Override
              public void onComplete() {}
            });
  }

  private void evaluateConnectionStatus() {
    if (mCurrentState == State.INACTIVE) {
      // Disposing from inside onNext stops any further packages on this subscription.
      mSocketMessageObservable.dispose();
      // External listeners are cleared, so they must be added again before a later start; the
      // internal handler is put back so state tracking goes on.
      removeListeners();
      addEventListeners(mEventHandler);
    }
  }

  @Override
  public void start() {
    // An open connection is left as it is; a start after a close builds a new client, listener and
    // subscription.
    if (!isSocketActive()) {
      mClient = new OkHttpClient.Builder().build();
      mSocketListener = new SocketListener();
      observeIncomingData();
      Request request = new Request.Builder().url(mHostAddress).build();
      mSocket = mClient.newWebSocket(request, mSocketListener);
      // Each client serves only this socket; shutdown refuses new tasks on the dispatcher's
      // executor but lets the ones already submitted finish.
      mClient.dispatcher().executorService().shutdown();
    }
  }

  @Override
  public void sendMessage(String message) {
    // mSocket is null before start and after releaseAllResources, so calling this then throws
    // NullPointerException.
    mSocket.send(message);
  }

  @Override
  public boolean isSocketActive() {
    return mSocket != null && mCurrentState == State.ACTIVE;
  }

  @Override
  public void finish() {
    if (isSocketActive()) {
      // 1000 is the WebSocket normal closure code; the state turns INACTIVE only when the close
      // event arrives, not here.
      mSocket.close(1000, "Closed by Client.");
    }
  }

  /**
   * Add a new listener.
   * 
   * @param eventListener
   */
  @Override
  public void addEventListeners(SocketEventListener eventListener) {
    // contains compares with equals, so a listener added twice is kept once.
    if (mSocketEventListeners != null && !mSocketEventListeners.contains(eventListener)) {
      mSocketEventListeners.add(eventListener);
    }
  }

  /**
   * Remove all events listeners.
   */
  public void removeListeners() {
    mSocketEventListeners.clear();
  }

  /**
   * Remove a specific listener.
   * 
   * @param eventListener
   */
  public void removeListener(SocketEventListener eventListener) {
    // remove(Object) deletes the first matching entry.
    if (mSocketEventListeners != null && mSocketEventListeners.contains(eventListener)) {
      mSocketEventListeners.remove(eventListener);
    }
  }

  /**
   * Remove a specific listener.
   * 
   * @param index
   */
  public void removeListener(int index) {
    // Indexes past the end are skipped, but a negative index still reaches remove and throws
    // IndexOutOfBoundsException.
    if (mSocketEventListeners != null && mSocketEventListeners.size() - 1 >= index) {
      mSocketEventListeners.remove(index);
    }
  }

  /**
   * Release all resources.
   */
  @Override
  public void releaseAllResources() {
    // Throws NullPointerException if start never ran. State and listeners are left as they are,
    // and the socket isn't closed here, so finish has to come first to send a close frame.
    mSocketMessageObservable.dispose();
    mSocket = null;
    mSocketListener = null;
  }
}
