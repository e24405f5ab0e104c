/*
 * Turns a device location into a one-line address string through an asynchronous address lookup
 * request and hands the result to an optional callback. On success the callback gets the address
 * composed from the response parts. A null location, or either failure overload, gives it the
 * localized not-found text instead. A null location is answered at once on the calling thread and
 * sends no request.
 */
package am.aniplus.driver.helper;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.interfaces.AddressParserCallback;

import android.location.Location;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AddressHelper {

    public static void getAddressFromCoordinates(Location location, AddressParserCallback onAddressReceivedListener) {
        if (location != null) {
            // The request passes latitude, longitude and a fixed string argument. The anonymous
            // TypeToken subclass keeps the generic type Response.AddressResponse at runtime, which
            // plain generics would erase.
            ApiManager.getAddressApiClient().getAddressByLocation(location.getLatitude(), location.getLongitude(), "hy").enqueue(new ApiCallback<Response.AddressResponse>(new TypeToken<Response.AddressResponse>() {
            }) {
                @Override
                protected void onSuccess(Call<ResponseBody> call, Response.AddressResponse response) {
                    // The listener is optional in every branch; with a null listener the result is
                    // dropped.
                    if (onAddressReceivedListener != null)
                        onAddressReceivedListener.onAddressReceived(getAddressFrom(response.address));
                }

                // Two failure overloads exist, one with an error code and name and one with the
                // call and throwable; both run the superclass handling first and then report the
                // not-found text.
                @Override
                public void onFailure(int errorCode, String errorName) {
                    super.onFailure(errorCode, errorName);
                    if (onAddressReceivedListener != null) {
                        onAddressReceivedListener.onAddressReceived(AniPlusApplication.getInstance().getString(R.string.address_not_found));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    if (onAddressReceivedListener != null) {
                        onAddressReceivedListener.onAddressReceived(AniPlusApplication.getInstance().getString(R.string.address_not_found));
                    }
                }
            });
        } else {
            if (onAddressReceivedListener != null) {
                onAddressReceivedListener.onAddressReceived(AniPlusApplication.getInstance().getString(R.string.address_not_found));
            }
        }
    }

    /**
     * Uses the parts that are present: house number and road joined by a space, then city and
     * country only when neither of those exists, then the postcode appended. House "12", road
     * "Main" and postcode "0010" give "12 Main 0010". Only city "X", country "Y" and postcode
     * "0010" give "X, Y 0010".
     */
    private static String getAddressFrom(Response.Address address) {
        String result = null;

        if (address.house_number != null) {
            result = address.house_number;
        }

        if (address.road != null) {
            if (result == null) {
                result = address.road;
            } else {
                result = String.format("%s %s", result, address.road);
            }
        }

        // City and country are used only as a pair; either one alone is ignored.
        if (result == null) {
            if (address.city != null && address.country != null) {
                result = String.format("%s, %s", address.city, address.country);
            }
        }

        if (address.postcode != null) {
            if (result == null) {
                result = address.postcode;
            } else {
                result = String.format("%s %s", result, address.postcode);
            }
        }

        // When no part produced text, the not-found string is returned, so the result is never
        // null.
        if (result == null) {
            result = AniPlusApplication.getInstance().getString(R.string.address_not_found);
        }

        return result;
    }
}
