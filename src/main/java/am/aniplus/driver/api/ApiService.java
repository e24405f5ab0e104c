/*
 * Retrofit interface for the driver app's HTTP calls: sign-in, profile and device, location, the
 * order lifecycle, history and wallet top-up. Only signIn is typed to a model that the Gson
 * converter fills. Every other method returns the raw body, which a caller can hand to ApiCallback
 * to unwrap its data object. Form-encoded methods send their @Field arguments as the POST body,
 * @Path ids fill the {id} segment, and @Query values go on the URL.
 */
package am.aniplus.driver.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST API, relative to the api_base_url setting.
 */
public interface ApiService {

    /**
     * The one call typed to a model; the Gson converter fills TokenResponse, whose data wraps the
     * driver, so ApiCallback's unwrapping does not apply here.
     */
    @FormUrlEncoded
    @POST("auth/sign-in")
    Call<Response.TokenResponse> signIn(@Field("phone") String phone, @Field("password") String password);

    @GET("driver/profile")
    Call<ResponseBody> getProfile();

    /**
     * Sent as an int form field, not a boolean.
     */
    @FormUrlEncoded
    @POST("driver/active")
    Call<ResponseBody> setIsDriverActive(@Field("is_active") int isActive);

    @FormUrlEncoded
    @POST("driver/device")
    Call<ResponseBody> registerDevice(@Field("device_token") String token, @Field("device_type") int deviceType);

    /**
     * The longitude key is lng here and in createAnOrder, whereas AddressService names it lon.
     */
    @FormUrlEncoded
    @POST("driver/location")
    Call<ResponseBody> setLocation(@Field("lat") double lat, @Field("lng") double lng,
                                   @Field("bearing") float bearing, @Field("has_active_order") int hasActiveOrder);

    @GET("orders")
    Call<ResponseBody> getActiveOrders();

    @FormUrlEncoded
    @POST("orders")
    Call<ResponseBody> createAnOrder(@Field("address") String address, @Field("lat") double lat, @Field("lng") double lng);

    @GET("orders/{id}")
    Call<ResponseBody> getOrderById(@Path("id") int orderId);

    /**
     * Carries no form fields; the order is named only by the path id, as in the other status calls
     * below.
     */
    @POST("orders/{id}/accept")
    Call<ResponseBody> acceptOrder(@Path("id") int orderId);

    @FormUrlEncoded
    @POST("orders/{id}/cancel")
    Call<ResponseBody> cancelOrder(@Path("id") int orderId, @Field("reason") String reason);

    @POST("orders/{id}/waiting")
    Call<ResponseBody> setOrderStatusWaiting(@Path("id") int orderId);

    @POST("orders/{id}/start")
    Call<ResponseBody> setOrderStatusStarted(@Path("id") int orderId);

    /** The map holds book_id and the bill, see GoesToDestinationFragment. */
    @FormUrlEncoded
    @POST("orders/finish")
    Call<ResponseBody> setOrderStatusFinished(@FieldMap Map<String, Object> params);

    /**
     * Airport and regular are set by two separate calls on the same order id.
     */
    @POST("orders/{id}/airport")
    Call<ResponseBody> setAsAirportOrder(@Path("id") int orderId);

    @POST("orders/{id}/regular")
    Call<ResponseBody> setAsRegularOrder(@Path("id") int orderId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null startDate or endDate is
     * simply not sent.
     */
    @GET("orders/history")
    Call<ResponseBody> getOrdersHistory(@Query("page") int page, @Query("per-page") int perPage,
                                        @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Same page and per-page paging as history, without a date range.
     */
    @GET("wallet/transactions")
    Call<ResponseBody> getPaymentTransactions(@Query("page") int page, @Query("per-page") int perPage);

    /**
     * amount goes as a String, so no number formatting is applied here.
     */
    @FormUrlEncoded
    @POST("wallet/ameria")
    Call<ResponseBody> fillWallet(@Field("amount") String amount);

    /**
     * Same form as fillWallet, posted to the second wallet endpoint.
     */
    @FormUrlEncoded
    @POST("wallet/idram")
    Call<ResponseBody> fillWalletUsingIdram(@Field("amount") String amount);
}
