/*
 * Signs in against the local backend, then sends calls through an ApiCallback subclass that
 * records which of its three hooks fired: a decoded success, an error code with its message, or a
 * transport failure. The backend is stopped before the last call, so that request cannot connect.
 */
package am.aniplus.driver.rules;

import static org.junit.Assert.assertEquals;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.helper.PreferenceHelper;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** ApiCallback: the success, error-code and transport paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /**
     * Shared by the callback hooks; answer clears it before each call.
     */
    private final List<String> mSeen = new ArrayList<>();

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** 2xx data is decoded into onSuccess, a 400 gives its code and message, a dead backend only the transport failure. */
    @Test
    public void successErrorCodeAndTransportPaths() throws Exception {
        AppHost.startBackend();
        PreferenceHelper.saveToken(ApiManager.getApiClient().signIn("091111111", "driver111").execute().body().data.driver.token);
        assertEquals(Arrays.asList("success Aram 35 OO 111"), answer(ApiManager.getApiClient().getProfile()));
        // Order 108 yields a 400 whose code and message reach onFailure(int, String), not the
        // transport hook.
        assertEquals(Arrays.asList("400 The order was cancelled"), answer(ApiManager.getApiClient().acceptOrder(108)));
        AppHost.stopBackend();
        assertEquals(Arrays.asList("transport"), answer(ApiManager.getApiClient().getProfile()));
    }

    private List<String> answer(Call<ResponseBody> call) {
        mSeen.clear();
        // The TypeToken tells ApiCallback which type to decode a successful body into before
        // onSuccess is called.
        call.enqueue(new ApiCallback<Response.DriverResponse>(new TypeToken<Response.DriverResponse>() {
        }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.DriverResponse value) {
                mSeen.add("success " + value.driver.first_name + " " + value.driver.car_number);
            }

            @Override
            public void onFailure(int code, String message) {
                mSeen.add(code + " " + message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mSeen.add("transport");
            }
        });
        // runUntil waits for the first hook to fire, then run(200) keeps the looper going so that
        // a second hook would also be recorded. Each one-item list asserted above therefore proves
        // that only one path ran.
        AppHost.runUntil(() -> !mSeen.isEmpty(), 10000);
        AppHost.run(200);
        // Returns a copy because the next call clears mSeen.
        return new ArrayList<>(mSeen);
    }
}
