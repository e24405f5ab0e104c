/*
 * Stands in for the app's backend server, which can't be reached here. One process serves, on
 * 127.0.0.1: the REST API under /api/, the reverse geocoder under /geocoder/, the payment page
 * under /pay/ (a billing stand-in: it answers unpaid), trip map images under /map/, and the TCP
 * order socket (OrderSocketHub). Its data is loaded from backend-data.json and kept in memory.
 *
 * Start: java -cp <classes>:gson-2.8.9.jar backend.BackendServer [httpPort=18080] [socketPort=18090]
 *        [dataFile=stubs/backend/backend-data.json]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The backend stand-in: REST API, geocoder, payment page and order socket over one in-memory state.
 * Replies are {"data": {...}} on success and {"message": "..."} with the HTTP status on failure.
 */
public class BackendServer {
    /** Order statuses, as the app's OrderStatus reads them. */
    private static final int CANCELED = 0, NEW = 1, TO_CLIENT = 2, WAITING = 3, TO_TARGET = 4, FINISHED = 5;
    /**
     * Timestamps are stored as "yyyy-MM-dd HH:mm:ss" strings. Being fixed-width and zero-padded,
     * they sort as text in time order, which the newest-first sorts rely on, and their first 10
     * characters are the day that history() compares.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Static, so it is shared by every server in the process; volatile so a value set by a test
     * thread is seen by the HTTP worker threads.
     */
    private static volatile boolean sPaid;

    /**
     * The whole data file, loaded once and changed in place (drivers, orders, transactions);
     * nothing here writes it back to disk. API and map requests take the server's monitor before
     * touching it.
     */
    private final JsonObject mData;
    /**
     * Maps a bearer token to the driver object inside mData itself, so writes through a token
     * change the stored driver. Each sign-in adds a token and none are removed.
     */
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    /**
     * Maps a payment id to {driver_id, amount}, plus "paid" once credit() has run for it.
     */
    private final Map<String, JsonObject> mPayments = new HashMap<>();
    private final String mBaseUrl;
    /**
     * A cached pool can run several exchanges at once, which is why state access goes through
     * synchronized blocks.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final HttpServer mHttp;
    private final OrderSocketHub mHub;

    /** An error reply: its status and the message the app shows. */
    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The HTTP status that handle() sends with the message.
         */
        final int mStatus;

        HttpError(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    public static void main(String[] args) throws IOException {
        // Arguments are positional, so giving a socket port also needs an HTTP port. A non-numeric
        // port stops startup with NumberFormatException.
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        String dataFile = args.length > 2 ? args[2] : "stubs/backend/backend-data.json";
        start(httpPort, socketPort, dataFile);
        System.out.println("Backend stand-in: http://127.0.0.1:" + httpPort + "/api/, order socket 127.0.0.1:" + socketPort);
    }

    /** Loads the data file and starts serving; for tests that run it in-process. */
    public static BackendServer start(int httpPort, int socketPort, String dataFile) throws IOException {
        return new BackendServer(httpPort, socketPort, dataFile);
    }

    /**
     * For test code only: true makes the payment page charge and answer paid; false (the
     * default) keeps the billing stand-in answering unpaid.
     */
    static void setPaid(boolean paid) {
        sPaid = paid;
    }

    private BackendServer(int httpPort, int socketPort, String dataFile) throws IOException {
        // The data file is read before any port is opened, so a missing or malformed file fails
        // startup without binding anything.
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mBaseUrl = "http://127.0.0.1:" + httpPort;
        // The hub is created before the HTTP server starts, so mHub is already set when the first
        // request reaches orderAction().
        mHub = new OrderSocketHub(socketPort, this);
        // Binds to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        // One context for every path; handle() dispatches on the first path segment.
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
    }

    public void stop() {
        // Stops without a grace delay, then interrupts the pool's threads, then closes the order
        // socket.
        mHttp.stop(0);
        mExecutor.shutdownNow();
        mHub.close();
    }

    //region HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Strips leading and trailing slashes and collapses repeated ones: "/api//orders/7/"
            // gives ["api", "orders", "7"]. A bare "/" gives [""], which reaches the 404 branch.
            String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            // Parsed before dispatch. For form posts this consumes the request body.
            Map<String, String> p = params(ex);
            String method = ex.getRequestMethod();
            if (seg[0].equals("api")) {
                JsonObject data;
                synchronized (this) {
                    // Builds a route such as "POST orders/7/accept". The whole call runs under the
                    // lock, so each API call sees and leaves consistent state.
                    data = api(method + " " + String.join("/", Arrays.copyOfRange(seg, 1, seg.length)), p,
                            ex.getRequestHeaders().getFirst("Authorization"));
                }
                send(ex, 200, "application/json", wrap("data", data).toString().getBytes(StandardCharsets.UTF_8));
            } else if (seg[0].equals("geocoder") && seg.length == 2 && seg[1].equals("reverse")) {
                // The geocoder needs no token and does not take the lock.
                send(ex, 200, "application/json", wrap("data", reverse(p)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (seg[0].equals("pay") && seg.length >= 2 && (seg[1].equals("ameria") || seg[1].equals("idram"))) {
                paymentPage(ex, seg, p);
            } else if (seg[0].equals("map") && seg.length == 2 && seg[1].endsWith(".png")) {
                JsonObject order;
                synchronized (this) {
                    // "/map/12.png" gives id 12. A non-numeric name throws NumberFormatException
                    // and an unknown id throws HttpError; both end as 404. No token is needed.
                    order = order(Integer.parseInt(seg[1].substring(0, seg[1].length() - 4)));
                }
                send(ex, 200, "image/png", mapImage(order));
            } else {
                throw new HttpError(404, "Not found");
            }
        } catch (HttpError e) {
            // HttpError is caught first because it is also a RuntimeException.
            // NumberFormatException here comes only from ids in the path, since parameter parsing
            // already turns its own into 400s. Anything else is logged and answered 500. An
            // IOException is not caught here.
            sendMessage(ex, e.mStatus, e.getMessage());
        } catch (NumberFormatException e) {
            sendMessage(ex, 404, "Not found");
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendMessage(ex, 500, "Server error");
        }
    }

    /** The query and, for a form POST, the body's fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        // Query fields go in first, so a form field with the same name overwrites the query value.
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // startsWith also accepts a type with a "; charset=..." suffix. Other bodies, such as
        // JSON, are ignored.
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        // "a=1&b" gives a="1" and b="". A repeated key keeps its last value.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        // Text replies get an explicit UTF-8 charset; the PNG reply gets none.
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        // The exact length is sent. Bodies here are never empty, so the length is never 0, which
        // HttpServer would take to mean chunked.
        ex.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendMessage(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    //endregion

    //region API

    /** Runs one API call under the server's lock; route is "METHOD path" below /api/. */
    private JsonObject api(String route, Map<String, String> p, String authorization) {
        // The only route that needs no token.
        if (route.equals("POST auth/sign-in")) return signIn(p);
        // "Bearer abc" gives "abc". A missing header or another scheme gives "", which is not one
        // of the UUID tokens the map holds, so the call is refused with 401.
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        JsonObject driver = mTokens.get(token);
        if (driver == null) throw new HttpError(401, "Please sign in again");
        // The caller's driver id, used below for every ownership check.
        int me = num(driver, "id");
        switch (route) {
            case "GET driver/profile":
                // Sends back the same token the call was made with.
                return wrap("driver", driverJson(driver, token));
            case "POST driver/active":
                // Any integer is accepted and stored as given.
                driver.addProperty("is_active", integer(p, "is_active"));
                return new JsonObject();
            case "POST driver/device":
                driver.addProperty("device_token", required(p, "device_token"));
                driver.addProperty("device_type", integer(p, "device_type"));
                return new JsonObject();
            case "POST driver/location":
                // Each key is parsed and written in turn. If bearing is missing, the 400 comes
                // after lat and lng have already been stored.
                for (String key : new String[]{"lat", "lng", "bearing"}) driver.addProperty(key, decimal(p, key));
                driver.addProperty("has_active_order", integer(p, "has_active_order"));
                return new JsonObject();
            case "GET orders":
                // Open orders are those with status NEW and no driver. Every signed-in driver gets
                // the whole list, unpaged.
                return wrap("books", toArray(filter(mData.getAsJsonArray("orders"),
                        o -> num(o, "status") == NEW && num(o, "driver_id") == 0), this::orderJson));
            case "POST orders":
                return wrap("book", orderJson(createOrder(driver, p)));
            case "GET orders/history":
                return history(me, p);
            case "POST orders/finish":
                return finish(driver, p);
            case "GET wallet/transactions":
                // Only the caller's transactions, newest first, 15 per page by default. Each is
                // copied before driver_id is removed, so stored entries keep it.
                List<JsonObject> transactions = filter(mData.getAsJsonArray("transactions"), t -> num(t, "driver_id") == me);
                transactions.sort(Comparator.comparing((JsonObject t) -> str(t, "created")).reversed());
                return page(transactions, "history", p, 15, t -> {
                    JsonObject copy = t.deepCopy();
                    copy.remove("driver_id");
                    return copy;
                });
            case "POST wallet/ameria":
                return startPayment(driver, "ameria", p);
            case "POST wallet/idram":
                return startPayment(driver, "idram", p);
        }
        // Splits on the space and slashes: "GET orders/7" gives 3 segments and "POST
        // orders/7/accept" gives 4. A non-numeric id makes parseInt throw, which handle() answers
        // with 404.
        String[] seg = route.split("[ /]");
        if (seg.length >= 3 && seg[1].equals("orders")) {
            // The order is looked up before the method is checked, so an unknown id answers "No
            // order <id>" for any shape.
            JsonObject order = order(Integer.parseInt(seg[2]));
            if (seg.length == 3 && seg[0].equals("GET")) {
                // A driver may view any still-open order, or their own in any status; anyone
                // else's gets 403.
                if (num(order, "driver_id") != me && num(order, "status") != NEW) throw new HttpError(403, "This order is not yours");
                return wrap("book", orderJson(order));
            }
            // Other shapes, such as "GET orders/7/accept" or five segments, fall through to 404.
            if (seg.length == 4 && seg[0].equals("POST")) return orderAction(order, seg[3], driver, p);
        }
        throw new HttpError(404, "Not found");
    }

    private JsonObject signIn(Map<String, String> p) {
        // Only the phone is trimmed. The first driver matching both fields wins, and each success
        // issues a fresh random token while earlier tokens stay valid.
        String phone = required(p, "phone").trim(), password = required(p, "password");
        for (JsonElement e : mData.getAsJsonArray("drivers")) {
            JsonObject driver = e.getAsJsonObject();
            if (phone.equals(str(driver, "phone")) && password.equals(str(driver, "password"))) {
                String token = UUID.randomUUID().toString();
                mTokens.put(token, driver);
                return wrap("driver", driverJson(driver, token));
            }
        }
        throw new HttpError(401, "Wrong phone number or password");
    }

    /** The driver as the app reads it: no password, with the car type's name and prices. */
    private JsonObject driverJson(JsonObject driver, String token) {
        // A deep copy, so removing the password does not touch the stored driver.
        JsonObject json = driver.deepCopy();
        json.remove("password");
        // An unknown car type id throws IllegalStateException, which handle() answers with 500.
        JsonObject carType = carType(num(driver, "driver_car_type_id"));
        json.add("car_type_name", carType.get("name"));
        for (String key : new String[]{"minimal", "price_per_km", "waiting_price"}) json.add(key, carType.get(key));
        // orderJson passes null, so a driver embedded in an order carries no token.
        if (token != null) json.addProperty("token", token);
        return json;
    }

    /** An order with its car type; a finished one also with its driver and map image. */
    private JsonObject orderJson(JsonObject order) {
        JsonObject json = order.deepCopy();
        JsonObject carType = carType(num(order, "car_type_id"));
        // The nested car type is a copy, and its name is repeated at the top level.
        json.add("car_type", carType.deepCopy());
        json.add("car_type_name", carType.get("name"));
        if (num(order, "status") == FINISHED) {
            // An absolute URL served by this server's /map/ branch.
            json.addProperty("directory_image", mBaseUrl + "/map/" + num(order, "id") + ".png");
            // The loop does not stop at the first match; if several drivers shared an id, the last
            // one would be the one kept.
            for (JsonElement driver : mData.getAsJsonArray("drivers")) {
                if (num(driver.getAsJsonObject(), "id") == num(order, "driver_id")) {
                    json.add("driver", driverJson(driver.getAsJsonObject(), null));
                }
            }
        }
        return json;
    }

    /** An order made by the driver at their own position: assigned to them, paid in cash. */
    private JsonObject createOrder(JsonObject driver, Map<String, String> p) {
        int id = 0;
        // New id is the highest existing id plus one: ids 3 and 9 give 10, and an empty list gives
        // 1.
        for (JsonElement e : mData.getAsJsonArray("orders")) id = Math.max(id, num(e.getAsJsonObject(), "id"));
        JsonObject order = new JsonObject();
        order.addProperty("id", id + 1);
        // Starts as already assigned and heading to the pickup, never NEW, so it does not appear
        // in the open-orders list.
        order.addProperty("status", TO_CLIENT);
        order.addProperty("driver_id", num(driver, "id"));
        order.addProperty("user_id", 0);
        order.addProperty("phone", "");
        order.addProperty("car_type_id", num(driver, "driver_car_type_id"));
        // Type 4 is what finish() switches a type-2 order to under force_cash, and it is outside
        // finish()'s balance check.
        order.addProperty("type", 4);
        for (String key : new String[]{"is_airport_order", "office_expense", "fixed_price", "is_book"}) order.addProperty(key, 0);
        order.addProperty("created", now());
        order.addProperty("comment", "");
        order.addProperty("start_address", required(p, "address"));
        order.addProperty("start_lat", decimal(p, "lat"));
        order.addProperty("start_lng", decimal(p, "lng"));
        order.addProperty("finish_address", "");
        // Appended only after every required field has parsed, so bad input adds nothing.
        mData.getAsJsonArray("orders").add(order);
        return order;
    }

    private JsonObject orderAction(JsonObject order, String action, JsonObject driver, Map<String, String> p) {
        int status = num(order, "status"), me = num(driver, "id");
        // Accept is handled before the ownership check because open orders have driver_id 0.
        if (action.equals("accept")) {
            // Cancellation is tested first so the driver gets the more specific message.
            if (status == CANCELED) throw new HttpError(400, "The order was cancelled");
            if (status != NEW || num(order, "driver_id") != 0) throw new HttpError(400, "The order was already taken");
            order.addProperty("driver_id", me);
            order.addProperty("status", TO_CLIENT);
            // Tells every other driver's socket that the order is gone; the accepting driver's own
            // channel "d_<id>" is left out.
            mHub.sendToDriversExcept("d_" + me, OrderSocketHub.event(OrderSocketHub.ORDER_WAS_TAKEN, num(order, "id")));
            return new JsonObject();
        }
        // Every other action needs the order to be the caller's.
        if (num(order, "driver_id") != me) throw new HttpError(403, "This order is not yours");
        switch (action) {
            case "waiting":
                // Waiting at the pickup is only possible while heading to the client.
                expectStatus(status, TO_CLIENT);
                order.addProperty("status", WAITING);
                break;
            case "start":
                // A ride may start straight from heading to the client, skipping WAITING.
                expectStatus(status, TO_CLIENT, WAITING);
                order.addProperty("status", TO_TARGET);
                order.addProperty("start_time", now());
                break;
            case "airport":
            case "regular":
                // Only toggles the airport flag and leaves the status unchanged.
                expectStatus(status, TO_CLIENT, WAITING, TO_TARGET);
                order.addProperty("is_airport_order", action.equals("airport") ? 1 : 0);
                break;
            case "cancel":
                expectStatus(status, TO_CLIENT, WAITING, TO_TARGET);
                String reason = required(p, "reason");
                // required() only rejects a missing field, so blank text such as "  " is refused
                // here.
                if (reason.isBlank()) throw new HttpError(400, "Choose a reason");
                order.addProperty("status", CANCELED);
                order.addProperty("cancel_reason", reason);
                // A missing cancel_count reads as 0, so the first cancel stores 1.
                driver.addProperty("cancel_count", num(driver, "cancel_count") + 1);
                break;
            default:
                throw new HttpError(404, "Not found");
        }
        return new JsonObject();
    }

    /**
     * Stores the bill and drop-off point and moves the order to the driver's history. A
     * wallet-paid order needs that much on the driver's balance unless force_cash=1 turns it into
     * a cash order.
     */
    private JsonObject finish(JsonObject driver, Map<String, String> p) {
        // book_id must parse, the order must exist and belong to the caller, and it must be
        // WAITING or TO_TARGET; finishing from TO_CLIENT gives 400.
        JsonObject order = order(integer(p, "book_id"));
        if (num(order, "driver_id") != num(driver, "id")) throw new HttpError(403, "This order is not yours");
        expectStatus(num(order, "status"), WAITING, TO_TARGET);
        // All values are parsed before any write, so one invalid field leaves the order unchanged.
        double roadLength = decimal(p, "road_length"), lat = decimal(p, "finish_lat"), lng = decimal(p, "finish_lng");
        int waitingTime = integer(p, "waiting_time"), price = integer(p, "price");
        // Only type 2 is balance-checked. With a balance of 500 and a price of 700 this gives 406
        // unless force_cash=1, which instead sets type 4. The balance is only compared here, never
        // lowered.
        if (num(order, "type") == 2) {
            if (!"1".equals(p.get("force_cash")) && driver.get("amount").getAsDouble() < price) {
                throw new HttpError(406, "Not enough money on the balance for this order");
            }
            if ("1".equals(p.get("force_cash"))) order.addProperty("type", 4);
        }
        order.addProperty("road_length", roadLength);
        order.addProperty("waiting_time", waitingTime);
        order.addProperty("price", price);
        order.addProperty("finish_lat", lat);
        order.addProperty("finish_lng", lng);
        // The only optional field; it defaults to an empty string.
        order.addProperty("finish_address", p.getOrDefault("finish_address", ""));
        order.addProperty("finish_time", now());
        order.addProperty("status", FINISHED);
        return new JsonObject();
    }

    /** The driver's finished orders, newest first, whose finish day is in [startDate, endDate]. */
    private JsonObject history(int me, Map<String, String> p) {
        // A missing or empty bound is null and leaves that side open. Both bounds are inclusive,
        // compared as text against the first 10 characters of finish_time.
        String from = day(p.get("startDate")), to = day(p.get("endDate"));
        List<JsonObject> orders = filter(mData.getAsJsonArray("orders"), o -> {
            String finished = str(o, "finish_time");
            return num(o, "driver_id") == me && num(o, "status") == FINISHED && finished != null
                    && (from == null || finished.substring(0, 10).compareTo(from) >= 0)
                    && (to == null || finished.substring(0, 10).compareTo(to) <= 0);
        });
        // Newest first, 10 per page by default. Each entry is rendered by orderJson, so it
        // includes the driver and the map URL.
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "finish_time")).reversed());
        return page(orders, "books", p, 10, this::orderJson);
    }

    private static String day(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            // Parses ISO dates only, and toString gives the same canonical form as the stored day
            // prefix, so the string comparisons line up.
            return LocalDate.parse(value).toString();
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Dates are yyyy-MM-dd");
        }
    }

    /** One page ("page" from 1, "per-page") of items under key, with the total as "count". */
    private static JsonObject page(List<JsonObject> items, String key, Map<String, String> p, int defaultSize,
                                   Function<JsonObject, JsonElement> render) {
        // page and per-page are raised to at least 1. With 23 items, size 10 and page 3, from is
        // 20 and 3 items are returned. Page 5 gives from = min(23, 40) = 23, an empty page, while
        // count stays 23.
        int page = Math.max(1, p.containsKey("page") ? integer(p, "page") : 1);
        int size = Math.max(1, p.containsKey("per-page") ? integer(p, "per-page") : defaultSize);
        // Multiplying in long keeps a huge page number from wrapping to a negative offset.
        int from = (int) Math.min(items.size(), (long) (page - 1) * size);
        JsonObject json = wrap(key, toArray(items.subList(from, Math.min(items.size(), from + size)), render));
        json.addProperty("count", items.size());
        return json;
    }

    //endregion

    //region Payment page and geocoder

    /** Registers a wallet top-up and answers with the provider's payment page URL. */
    private JsonObject startPayment(JsonObject driver, String provider, Map<String, String> p) {
        double amount = decimal(p, "amount");
        // Written as a negation so that "NaN", which parses, is refused too.
        if (!(amount > 0)) throw new HttpError(400, "Enter a valid amount");
        // A short random id. The payment stays unpaid until the page is visited while sPaid is
        // true.
        String id = UUID.randomUUID().toString().substring(0, 8);
        JsonObject payment = new JsonObject();
        payment.addProperty("driver_id", num(driver, "id"));
        // Rounded up to whole units: 100.2 is stored as 101.
        payment.addProperty("amount", (long) Math.ceil(amount));
        mPayments.put(id, payment);
        JsonObject json = new JsonObject();
        // The reply key is the provider name plus "_url". The amount in the URL is only shown; the
        // page reads payment_id alone.
        json.addProperty(provider + "_url", mBaseUrl + "/pay/" + provider + "?payment_id=" + id + "&amount=" + num(payment, "amount"));
        return json;
    }

    /**
     * /pay/{provider}?payment_id= leads on to .../{provider}/fail, or, only after a test called
     * setPaid(true), charges once and leads to .../{provider}/success.
     */
    private void paymentPage(HttpExchange ex, String[] seg, Map<String, String> p) throws IOException {
        String provider = seg[1], id = p.getOrDefault("payment_id", ""), body;
        // The fail and success pages just show the outcome, with no lookup and no lock.
        if (seg.length == 3 && (seg[2].equals("fail") || seg[2].equals("success"))) {
            body = "<p>Payment " + (seg[2].equals("fail") ? "failed" : "completed") + ".</p>";
        } else if (seg.length == 2) {
            String outcome = "fail";
            // Takes the lock because mPayments and mData are shared with API calls.
            synchronized (this) {
                JsonObject payment = mPayments.get(id);
                // Thrown from inside the synchronized block; handle() still answers 404.
                if (payment == null) throw new HttpError(404, "Unknown payment");
                if (sPaid) {
                    outcome = "success";
                    // The "paid" flag makes a reload, or a second visit, credit the balance only
                    // once.
                    if (!payment.has("paid")) credit(payment, provider);
                }
            }
            String next = mBaseUrl + "/pay/" + provider + "/" + outcome + "?payment_id=" + id;
            // A zero-delay meta refresh sends the browser on to the outcome page, with a link as
            // fallback.
            body = "<meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"><a href=\"" + next + "\">Continue</a>";
        } else {
            throw new HttpError(404, "Not found");
        }
        send(ex, 200, "text/html", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void credit(JsonObject payment, String provider) {
        // Set before crediting, and stripped from the transaction copy below.
        payment.addProperty("paid", 1);
        for (JsonElement e : mData.getAsJsonArray("drivers")) {
            JsonObject driver = e.getAsJsonObject();
            if (num(driver, "id") == num(payment, "driver_id")) {
                // Adds the rounded payment amount to the balance, read as a long.
                driver.addProperty("amount", driver.get("amount").getAsLong() + num(payment, "amount"));
            }
        }
        JsonObject transaction = payment.deepCopy();
        transaction.remove("paid");
        transaction.addProperty("created", now());
        // payment_type is 0 for the provider named first in the route check and 1 for the other.
        // The transaction is appended unsorted; the listing sorts by created.
        transaction.addProperty("payment_type", provider.equals("ameria") ? 0 : 1);
        mData.getAsJsonArray("transactions").add(transaction);
    }

    /** The named place nearest to (lat, lon), in the reverse-geocoding reply's "address" fields. */
    private JsonObject reverse(Map<String, String> p) {
        // The parameter is "lon", not "lng". Both are required decimals.
        double lat = decimal(p, "lat"), lon = decimal(p, "lon"), best = Double.MAX_VALUE;
        JsonObject nearest = null;
        for (JsonElement e : mData.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            // The longitude difference is scaled by cos(lat) so distances are comparable: at
            // latitude 60° the cosine is 0.5, so 0.01° of longitude counts as 0.005°.
            double dLon = (place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            // Squared distances are compared, so no square root is needed. The strict comparison
            // keeps the first of equally near places.
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        // Only reached when "places" is empty.
        if (nearest == null) throw new HttpError(404, "No address found");
        // The place without its coordinates; its remaining fields form the address.
        JsonObject address = nearest.deepCopy();
        address.remove("lat");
        address.remove("lon");
        return wrap("address", address);
    }

    /** A small picture of the trip: the line from pickup (green) to drop-off (red). */
    private static byte[] mapImage(JsonObject order) throws IOException {
        // A missing coordinate reads as 0, so an order without finish coordinates draws its
        // drop-off at 0,0.
        double[] lat = {dbl(order, "start_lat"), dbl(order, "finish_lat")};
        double[] lng = {dbl(order, "start_lng"), dbl(order, "finish_lng")};
        // The larger of the two coordinate spreads, at least 0.002°, so identical points do not
        // divide by zero.
        double span = Math.max(0.002, Math.max(Math.abs(lat[0] - lat[1]), Math.abs(lng[0] - lng[1])));
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xECEFE6));
        g.fillRect(0, 0, 400, 300);
        int[] x = new int[2], y = new int[2];
        for (int i = 0; i < 2; i++) {
            // The midpoint maps to the centre (200,150) and one span maps to 240 px, so each point
            // is at most 120 px from centre. With a lat spread of 0.01 the points land at y 30 and
            // 270. y is subtracted so that north is up.
            x[i] = (int) (200 + (lng[i] - (lng[0] + lng[1]) / 2) / span * 240);
            y[i] = (int) (150 - (lat[i] - (lat[0] + lat[1]) / 2) / span * 240);
        }
        g.setColor(new Color(0x3367D6));
        g.setStroke(new BasicStroke(4));
        g.drawLine(x[0], y[0], x[1], y[1]);
        g.setColor(new Color(0x2E7D32));
        g.fillOval(x[0] - 8, y[0] - 8, 16, 16);
        g.setColor(new Color(0xC62828));
        g.fillOval(x[1] - 8, y[1] - 8, 16, 16);
        // Released before the image is encoded.
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    //endregion

    //region State helpers

    /** The id of the driver's order in progress (to pickup, waiting or riding), or null. */
    synchronized Integer ongoingOrderOf(int driverId) {
        for (JsonElement e : mData.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            int status = num(order, "status");
            if (num(order, "driver_id") == driverId && status >= TO_CLIENT && status <= TO_TARGET) return num(order, "id");
        }
        return null;
    }

    /**
     * A dispatcher's socket event to driver d_<id> also changes the order: ORDER_ASSIGNED gives
     * them a new order, CURRENT_ORDER_CANCELED cancels their order in progress.
     */
    synchronized void applyEvent(String sendTo, JsonObject message) {
        // Only channels of the form "d_<number>" change state; any other target is ignored here.
        if (!sendTo.startsWith("d_")) return;
        try {
            int driverId = Integer.parseInt(sendTo.substring(2)), event = message.get("event").getAsInt();
            JsonObject order = order(message.get("book_id").getAsInt());
            int status = num(order, "status");
            // An assignment only takes effect if the order is still open and unassigned; otherwise
            // nothing changes here.
            if (event == OrderSocketHub.ORDER_ASSIGNED && status == NEW && num(order, "driver_id") == 0) {
                order.addProperty("driver_id", driverId);
                order.addProperty("status", TO_CLIENT);
                // Called while holding the server's lock; the driver the order went to is left
                // out.
                mHub.sendToDriversExcept(sendTo, OrderSocketHub.event(OrderSocketHub.ORDER_WAS_TAKEN, num(order, "id")));
            } else if (event == OrderSocketHub.CURRENT_ORDER_CANCELED && num(order, "driver_id") == driverId
                    && status >= TO_CLIENT && status <= TO_TARGET) {
                order.addProperty("status", CANCELED);
                order.addProperty("cancel_reason", "Cancelled by the passenger");
            }
        } catch (RuntimeException ignored) {
            // not a driver, no order id, or an unknown order: only forwarded
        }
    }

    /**
     * A linear scan returning the stored object itself, so callers' changes go into mData.
     */
    private JsonObject order(int id) {
        for (JsonElement e : mData.getAsJsonArray("orders")) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        throw new HttpError(404, "No order " + id);
    }

    private JsonObject carType(int id) {
        for (JsonElement e : mData.getAsJsonArray("car_types")) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        // Car types come from the data file, not the request, so this ends as a 500 rather than a
        // 404.
        throw new IllegalStateException("No car type " + id);
    }

    private static void expectStatus(int status, int... allowed) {
        for (int s : allowed) if (s == status) return;
        // Finishing an order in TO_CLIENT, for example, gives "Not allowed in order status 2".
        throw new HttpError(400, status == CANCELED ? "The order was cancelled" : "Not allowed in order status " + status);
    }

    /**
     * Returns the stored objects, not copies; callers that send them out render copies first.
     */
    private static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) result.add(e.getAsJsonObject());
        return result;
    }

    private static JsonArray toArray(List<JsonObject> items, Function<JsonObject, JsonElement> render) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(render.apply(item));
        return array;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }

    private static String now() {
        // Local time without a zone, to the second, in DATE_TIME's sortable form.
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** An int member; 0 when missing or null. */
    private static int num(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double dbl(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A number stored in the field comes back as its text form.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        // Only a missing key fails; an empty value passes here and is left to the caller.
        if (value == null) throw new HttpError(400, key + " is required");
        return value;
    }

    private static int integer(Map<String, String> p, String key) {
        try {
            // Surrounding spaces are trimmed, so " 5 " is 5, while "5.0" gives 400.
            return Integer.parseInt(required(p, key).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Invalid " + key);
        }
    }

    private static double decimal(Map<String, String> p, String key) {
        try {
            // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity".
            return Double.parseDouble(required(p, key).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Invalid " + key);
        }
    }

    //endregion
}
