/*
 * Retrofit interface for one reverse-geocoding request, whose reply comes back as an unparsed
 * body.
 */
package am.aniplus.driver.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reverse geocoding, relative to the address_api_base_url setting.
 */
public interface AddressService {

    /**
     * Retrofit appends lat, lon and accept-language after the fixed format=json query.
     */
    @GET("reverse?format=json")
    Call<ResponseBody> getAddressByLocation(@Query("lat") double lat, @Query("lon") double lon,
                                            @Query("accept-language") String language);
}
