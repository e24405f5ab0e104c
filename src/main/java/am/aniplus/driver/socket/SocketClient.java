/*
 * Keeps one TCP connection to a server whose address comes from Firebase Remote Config, and turns
 * incoming JSON events into listener callbacks. connect opens the socket asynchronously. On
 * success, handleConnectCompleted installs data, end and close callbacks and writes the driver id.
 * A failed connect or a closed socket schedules a check one second later, which reconnects if the
 * device is online and otherwise waits for a connectivity broadcast. The socket and the connection
 * flag are static and shared with sendData. The listener is held weakly.
 */
package am.aniplus.driver.socket;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.enums.SocketEvent;
import am.aniplus.driver.interfaces.SocketClientListener;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.utils.ConnectionUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

class SocketClient {

    /**
     * Written from socket callbacks on the async server's thread and read from caller threads.
     */
    private static volatile boolean sIsConnected;
    private static AsyncSocket sSocket;
    private static SocketClient sInstance;
    private WeakReference<SocketClientListener> mEventListener;
    /**
     * Bytes received that do not yet make a whole event, since the socket is a stream and a read
     * may hold part of an event or several of them.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    /**
     * Unregisters itself before connecting, so later connectivity broadcasts do not start further
     * connects.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectionUtils.isOnline()){
                AniPlusApplication.getInstance().unregisterReceiver(SocketClient.this.mNetworkReceiver);
                connect();
            }
        }
    };

    private SocketClient() {
    }

    public static SocketClient getInstance() {
        if (sInstance == null) {
            sInstance = new SocketClient();
        }
        return sInstance;
    }

    void connect() {
        // Returns at once only when a connection is up. The flag is set when an attempt completes,
        // from whether a socket came back.
        if (sIsConnected) {
            return;
        }
        AsyncServer.getDefault().connectSocket(getSocketAddress(),
                (ex, socket) -> {
                    sIsConnected = socket != null;
                    handleConnectCompleted(ex, socket);
                });
    }

    /**
     * Clears the flag so that connect does not return early; used when the driver id could not be
     * written.
     */
    private void reStartConnection() {
        sIsConnected = false;
        connect();
    }

    private InetSocketAddress getSocketAddress() {
        String ip = FirebaseRemoteConfig.getInstance().getString("socket_ip_address");
        // The port is stored as a number, read as a double and truncated, so 8080.0 becomes 8080.
        int port = (int) FirebaseRemoteConfig.getInstance().getDouble("socket_port");

        return new InetSocketAddress(ip, port);
    }

    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        if (ex != null) {
            ex.printStackTrace();
        }
        if (socket != null) {
            sSocket = socket;
            // Bytes left over from an earlier connection are discarded so they cannot merge with
            // the new stream.
            mReceived.reset();
            // Received bytes are cut into whole JSON objects, each decoded with the default
            // charset and parsed as one event; a parse failure yields null, which is ignored.
            socket.setDataCallback(new DataCallback() {
                public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                    byte[] received = byteBufferList.getAllByteArray();
                    mReceived.write(received, 0, received.length);
                    String eventJson;
                    // Drains every whole event in the buffer, so two events arriving in one read
                    // are both dispatched. A trailing partial event waits for the next read.
                    while ((eventJson = takeReceivedEvent()) != null) {
                        Log.d("SocketClient EVENTS", eventJson);
                        Response.Event event = parseIncomingSocket(eventJson);
                        Log.d("SocketClient", event + " ");
                        onSocketIncomingData(event);
                    }
                }
            });
            // The end callback only clears the flag; reconnection is started by the closed
            // callback.
            socket.setEndCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    sIsConnected = false;
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }});
            socket.setClosedCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    sIsConnected = false;
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                    handleConnectionEnded();
                }});
            // The first write on each new connection identifies the driver.
            sendDriverId();
        } else {
            handleConnectionEnded();
        }
    }

    /**
     * Takes the first whole JSON object off the received bytes, dropping what came before it, or
     * returns null while none has fully arrived. A '{' that cannot open a nested value (one not
     * after ':', ',' or '[') starts the object anew, so an event cut short is dropped.
     */
    private String takeReceivedEvent() {
        byte[] bytes = mReceived.toByteArray();
        int start = 0;
        int depth = 0;
        boolean inString = false;
        byte last = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (inString) {
                // Skips the byte after a backslash, so an escaped quote does not end the string.
                if (b == '\\') {
                    i++;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{') {
                // In {"a":{"b":1}} the inner brace follows ':' and nests to depth 2. In
                // {"a":1{"e":2} the second brace follows '1', so start moves there and the first
                // fragment is lost.
                if (depth == 0 || (last != ':' && last != ',' && last != '[')) {
                    start = i;
                    depth = 0;
                }
                depth++;
            } else if (b == '}' && depth > 0 && --depth == 0) {
                // Only the bytes after the closing brace stay buffered for the next call.
                mReceived.reset();
                mReceived.write(bytes, i + 1, bytes.length - i - 1);
                return new String(bytes, start, i + 1 - start);
            }
            // last holds the previous byte outside strings that is not whitespace. A closing quote
            // records '"', while an opening quote records nothing.
            if (!inString && !Character.isWhitespace(b)) {
                last = b;
            }
        }
        // When no whole object has arrived yet, the buffer is left unchanged.
        return null;
    }

    static void sendData(String data) {
        // While disconnected, the data is not sent and nothing is reported. The text is encoded
        // with the default charset, and the write result is ignored.
        if (sIsConnected && sSocket != null) {
            Util.writeAll(sSocket, data.getBytes(), (ex) -> {
            });
        }

    }

    private void sendDriverId() {
        Util.writeAll(sSocket, getAddDriverString().getBytes(), ex -> {
            if (ex == null) {
                // mEventListener must be set before the first connect, since this line
                // dereferences it without a null check.
                if (mEventListener.get() != null) {
                    mEventListener.get().onSocketConnectedAsync();
                }
            } else {
                ex.printStackTrace();
                // A failed identification write forces a fresh connect.
                reStartConnection();
            }
        });
    }

    private String getAddDriverString() {
        // Produces {"event" : "0", "user_id" : "d_" followed by the driver id}, with the event id
        // sent as a string.
        return "{" +
                "\"event\" : \"" + 0 + "\", " +
                "\"user_id\" : \"" + "d_" + Driver.getInstance().getId() + "\"" +
                "}";
    }

    /**
     * Waits 1000 ms on a new Timer thread before checking the network again; the timer ends its
     * thread once the check has run.
     */
    private void handleConnectionEnded() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                checkConnection();
            }
        }, 1000);
    }

    private void checkConnection() {
        if (!ConnectionUtils.isOnline()) {
            listenForNetwork();
        } else {
            connect();
        }
    }

    private void listenForNetwork() {
        // An IllegalArgumentException from registration is caught and ignored.
        try {
            AniPlusApplication.getInstance().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException error) {
        }
    }

    private void onSocketIncomingData(Response.Event response) {
        // Events that arrive before a listener is set, and events that failed to parse, are
        // dropped.
        if (mEventListener == null || response == null) {
            return;
        }
        // The numeric event id is mapped to a SocketEvent. Ids without a case below fall to
        // default and are ignored.
        switch (SocketEvent.fromId(response.event)) {
            case NEW_ORDER_AVAILABLE:
                if (mEventListener.get() != null) {
                    mEventListener.get().onNewOrderAddedAsync(response.book_id);
                }
                break;

            case HAS_ONGOING_ORDER:
                if (mEventListener.get() != null) {
                    mEventListener.get().onHasOrderInProgressAsync(response.book_id);
                }
                break;

            case ORDER_WAS_TAKEN:
                if (mEventListener.get() != null) {
                    mEventListener.get().onOrderRemovedFromListAsync(response.book_id);
                }
                break;

            case CURRENT_ORDER_CANCELED:
                if (mEventListener.get() != null) {
                    mEventListener.get().onAcceptedOrderCanceledAsync(response.book_id);
                }
                break;

            case ORDER_ASSIGNED:
                if (mEventListener.get() != null) {
                    mEventListener.get().onOrderAssignedByAdmin(response.book_id);
                }
                break;

            case USER_IS_COMING:
                if (mEventListener.get() != null) {
                    mEventListener.get().onUserIsComing();
                }
                break;

            default:
                break;
        }
    }

    private static Response.Event parseIncomingSocket(String json) {
        try {
            Gson gson = new Gson();
            // A new Gson is made for each event.
            return gson.fromJson(json, Response.Event.class);
        }catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            Log.e("IN SOCKET PARSE ERROR", json, ex);
            return null;
        }
    }

    void setListener(SocketClientListener listener) {
        mEventListener = new WeakReference<>(listener);
    }
}
