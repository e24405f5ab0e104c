/*
 * Plain field containers that Gson fills from the server's JSON by reflection, one nested static
 * class per reply shape. Wrapper classes such as BooksResponse or OrderDetailsResponse match the
 * object inside data and point to entity classes like Book, OrderDetails and Driver. Boxed fields
 * (Double, Integer, Float) stay null when a key is missing or null, while primitive int and double
 * fields fall back to zero, so only the boxed ones need null checks.
 */
package am.aniplus.driver.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's reply models, built by Gson; field names are the JSON keys.
 */
public class Response {

    /**
     * Has no fields, so Gson accepts any data object and drops its contents.
     */
    public static class EmptyResult {
    }

    /** An order socket message. */
    public static class Event {
        public int event;
        /**
         * event is an int code and book_id is the order it concerns.
         */
        public int book_id;
    }

    /** An order as listed: available orders and history rows. */
    public static class Book {
        public int id;
        public String phone, start_address, finish_address, start_time, finish_time, created, directory_image;
        /**
         * Boxed, so a missing coordinate or length reads as null rather than 0.
         */
        public Double start_lat, start_lng, finish_lat, finish_lng, road_length;
        public Integer waiting_time, price;
        /**
         * is_book is a primitive, so a reply without the key gives 0.
         */
        public int is_book;
        public String book_date_time, comment, car_type_name;
    }

    public static class BooksResponse {
        public List<Book> books;
    }

    public static class HistoryList {
        public List<Book> books;
        /**
         * A reply without count leaves it at 0.
         */
        public int count;
    }

    public static class BookResponse {
        public Book book;
    }

    public static class OrderDetailsResponse {
        public OrderDetails book;
    }

    /** The current order as its screens read it. */
    public static class OrderDetails {
        public int id, is_airport_order, user_id, status;
        public String start_address, finish_address, comment, phone;
        public Double start_lat, start_lng, finish_lat, finish_lng;
        /**
         * Maps the JSON key car_type onto a camel-case field; it is the only renamed field in
         * these models.
         */
        @SerializedName("car_type")
        public CarType carType;
        public int type, office_expense, fixed_price, is_book;
        public String book_date_time;
    }

    public static class CarType {
        public int id;
        public String image, name, brand, model;
        public int minimal, price_per_km, waiting_price, seats;
    }

    public static class HistoryOrderDetailsResponse {
        public HistoryOrderDetails book;
    }

    public static class HistoryOrderDetails {
        public int id;
        public String start_address, finish_address, directory_image, comment, start_time, finish_time;
        public Double start_lat, start_lng, finish_lat, finish_lng, road_length;
        public Integer price, waiting_time;
        public int type;
        /**
         * A nested object decoded with the same Driver class that DriverResponse uses.
         */
        public Driver driver;
    }

    public static class DriverResponse {
        public Driver driver;
    }

    /** The sign-in reply: {"data": {"driver": {...}}}. */
    public static class TokenResponse {
        /**
         * signIn is typed to this class, so the data wrapper is modelled here rather than stripped
         * by ApiCallback.
         */
        public DriverResponse data;
    }

    public static class Driver {
        /**
         * id and amount are strings here, while the ids in the other models are ints.
         */
        public String id, token, first_name, last_name, image, phone, amount, car_type_name, car_number;
        public String car_image, driver_car_brand, driver_car_model, car_color;
        /**
         * Float, so a driver without ratings reads null.
         */
        public Float avr_rating, driver_rating;
        public int minimal, price_per_km, waiting_price;
        public Integer cancel_count;
        public int is_ani_driver, driver_car_type_id, office_percent, not_paid;
    }

    public static class PaymentTransactions {
        public List<PaymentTransaction> history;
        public int count;
    }

    public static class PaymentTransaction {
        /**
         * A primitive double, so a missing amount becomes 0.
         */
        public double amount;
        public String created;
        public Integer payment_type;
    }

    public static class BankResponse {
        public String ameria_url;
    }

    public static class IdramResponse {
        public String idram_url;
    }

    public static class AddressResponse {
        public Address address;
    }

    public static class Address {
        /**
         * All strings; any part the reply omits stays null.
         */
        public String house_number, road, city, country, postcode;
    }
}
