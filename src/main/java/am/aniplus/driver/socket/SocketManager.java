/*
 * Starts the socket connection once and passes SocketClient callbacks on to a weakly held
 * SocketEventListener under its own method names. connectAndAddDriver registers the manager as the
 * client's listener, then runs connect on an AsyncTask thread. Each relay method drops the event
 * when the listener has been collected. setDriverSocketListener must be called before the first
 * event, because the relays dereference that field directly.
 */
package am.aniplus.driver.socket;

import am.aniplus.driver.interfaces.SocketClientListener;
import am.aniplus.driver.interfaces.SocketEventListener;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class SocketManager implements SocketClientListener {

    private static SocketManager sInstance;
    private AsyncTask<Void, Void, Void> mAsyncTask;
    private volatile boolean mIsDriverConnected = false;
    private WeakReference<SocketEventListener> mSocketEventListener;

    public static SocketManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocketManager();
        }
        return sInstance;
    }

    public void connectAndAddDriver() {
        if (!mIsDriverConnected) {
            // Set before the task runs and never cleared here, so it means a connection was
            // started, not that it is up. Later calls do nothing.
            mIsDriverConnected = true;
            // The listener is set before connecting, since SocketClient reads it as soon as the
            // driver id is sent.
            SocketClient.getInstance().setListener(this);
            mAsyncTask = new ConnectionAsyncClass().execute();
        }
    }

    public void stop() {
        // Requires an earlier connectAndAddDriver call, because mAsyncTask is null until then. It
        // cancels the task with interruption and does not touch the socket or the flag.
        mAsyncTask.cancel(true);
    }

    public void sendOrderData(String data) {
        SocketClient.sendData(data);
    }


    /**
     * A static nested class, so the task holds no reference to the manager.
     */
    private static class ConnectionAsyncClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // connect only starts an asynchronous connect and returns, so the task ends quickly.
            SocketClient.getInstance().connect();
            return null;
        }

    }

    public void setDriverSocketListener(SocketEventListener driverSocketListener) {
        mSocketEventListener = new WeakReference<>(driverSocketListener);
    }

    @Override
    public void onNewOrderAddedAsync(int orderId) {
        // For example, onNewOrderAddedAsync(42) becomes onNewOrderAvailable(42) on the listener,
        // if it is still reachable.
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onNewOrderAvailable(orderId);
        }
    }

    @Override
    public void onSocketConnectedAsync() {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onSocketConnected();
        }
    }

    @Override
    public void onOrderRemovedFromListAsync(int orderId) {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onOrderUnavailable(orderId);
        }
    }

    @Override
    public void onHasOrderInProgressAsync(int orderId) {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onHasOngoingOrder(orderId);
        }
    }

    @Override
    public void onOrderAssignedByAdmin(int orderId) {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onOrderAssignedByAdmin(orderId);
        }
    }

    @Override
    public void onUserIsComing() {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onUserIsComing();
        }
    }

    @Override
    public void onAcceptedOrderCanceledAsync(int orderId) {
        if (mSocketEventListener.get() != null) {
            mSocketEventListener.get().onCurrentOrderCanceled(orderId);
        }
    }
}
