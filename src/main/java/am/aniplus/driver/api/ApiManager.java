package am.aniplus.driver.api;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.helper.PreferenceHelper;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients once. Base URLs come from the settings resources, every request
 * carries the saved token, and callbacks run on the main thread.
 */
public class ApiManager {

    private static ApiService sApiService;
    private static AddressService sAddressService;

    public static synchronized ApiService getApiClient() {
        if (sApiService == null) {
            sApiService = create(R.string.api_base_url).create(ApiService.class);
        }
        return sApiService;
    }

    public static synchronized AddressService getAddressApiClient() {
        if (sAddressService == null) {
            sAddressService = create(R.string.address_api_base_url).create(AddressService.class);
        }
        return sAddressService;
    }

    /**
     * The token is read on each request, so a new login or a logout applies at once.
     */
    private static Retrofit create(int baseUrlRes) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = PreferenceHelper.getToken();
                    Request request = chain.request();
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AniPlusApplication.getInstance().getString(baseUrlRes))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Set explicitly: Retrofit picks its Android main-thread executor only on Dalvik.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
