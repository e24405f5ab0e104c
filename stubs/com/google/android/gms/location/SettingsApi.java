// Stand-in for com.google.android.gms.location.SettingsApi (location settings, Google Play services).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * The GoogleApiClient form of the location settings check.
 */
public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                LocationSettingsRequest request);
}
