// Stand-in for com.google.android.gms.location.LocationServices (fused location and settings, Google Play
// services); its clients hand on to the platform android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;

/**
 * Entry point to location and location settings.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /**
     * Answers, through the client's context, as SettingsClient.checkLocationSettings does.
     */
    public static final SettingsApi SettingsApi = (client, request) ->
            new PendingResult<>(new LocationSettingsResult(SettingsClient.checkStatus(client.getContext())));

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
