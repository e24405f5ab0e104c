/*
 * Part of the backend stand-in (see BackendServer): stands in for the backend's TCP order socket.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The order socket: peers send a stream of JSON objects. {"event":"0","user_id":"d_1"} registers
 * a peer (d_ drivers, u_ passengers); a message with "send_to" is forwarded as is to that peer
 * (and a dispatcher's assignment or cancellation also applied to the order).
 * Each message goes out in its own write, since the app parses every chunk it reads as one event.
 */
class OrderSocketHub {
    static final int CURRENT_ORDER_CANCELED = 3, ORDER_ASSIGNED = 4, HAS_ONGOING_ORDER = 10, ORDER_WAS_TAKEN = 14;
    /** The least time between two writes to one peer, so that they arrive as separate chunks. */
    private static final long WRITE_GAP_MS = 50;

    private final ServerSocket mServer;
    private final Map<String, Peer> mPeers = new ConcurrentHashMap<>();
    private final BackendServer mBackend;

    /** One connected socket. */
    private static class Peer {
        final Socket mSocket;
        private long mLastWrite;

        Peer(Socket socket) {
            mSocket = socket;
        }

        synchronized void send(String json) {
            try {
                long wait = mLastWrite + WRITE_GAP_MS - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                OutputStream out = mSocket.getOutputStream();
                out.write(json.getBytes(StandardCharsets.UTF_8));
                out.flush();
                mLastWrite = System.currentTimeMillis();
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void close() {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * @param backend tells a driver's order in progress and applies a dispatcher's events
     */
    OrderSocketHub(int port, BackendServer backend) throws IOException {
        mBackend = backend;
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress("127.0.0.1", port));
        startDaemon(this::acceptLoop);
    }

    static String event(int event, int bookId) {
        JsonObject json = new JsonObject();
        json.addProperty("event", event);
        json.addProperty("book_id", bookId);
        return json.toString();
    }

    void sendToDriversExcept(String userId, String json) {
        for (Map.Entry<String, Peer> entry : new ArrayList<>(mPeers.entrySet())) {
            if (entry.getKey().startsWith("d_") && !entry.getKey().equals(userId)) entry.getValue().send(json);
        }
    }

    void close() {
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
        for (Peer peer : mPeers.values()) peer.close();
    }

    private static void startDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "order-socket");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                socket.setTcpNoDelay(true);
                startDaemon(() -> serve(new Peer(socket)));
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /** Reads the peer's messages until it disconnects. */
    private void serve(Peer peer) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(peer.mSocket.getInputStream(), StandardCharsets.UTF_8));
            reader.setLenient(true);
            while (reader.peek() != JsonToken.END_DOCUMENT) {
                JsonElement element = JsonParser.parseReader(reader);
                if (!element.isJsonObject()) continue;
                JsonObject message = element.getAsJsonObject();
                String sendTo = string(message, "send_to"), userId = string(message, "user_id");
                if (sendTo != null) {
                    mBackend.applyEvent(sendTo, message);
                    Peer to = mPeers.get(sendTo);
                    if (to != null) to.send(message.toString());
                } else if ("0".equals(string(message, "event")) && userId != null) {
                    register(peer, userId);
                }
            }
        } catch (IOException | JsonParseException | IllegalStateException ignored) {
            // disconnected or not JSON
        } finally {
            mPeers.values().removeIf(p -> p == peer);
            peer.close();
        }
    }

    /** A driver with an order in progress is told its id at once. */
    private void register(Peer peer, String userId) {
        mPeers.put(userId, peer);
        if (!userId.startsWith("d_")) return;
        try {
            Integer orderId = mBackend.ongoingOrderOf(Integer.parseInt(userId.substring(2)));
            if (orderId != null) peer.send(event(HAS_ONGOING_ORDER, orderId));
        } catch (NumberFormatException ignored) {
            // not a driver id
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
