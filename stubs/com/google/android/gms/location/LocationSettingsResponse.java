// Stand-in for com.google.android.gms.location.LocationSettingsResponse (location settings, Google Play services).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Response;

/**
 * A successful location settings check.
 */
public final class LocationSettingsResponse extends Response<LocationSettingsResult> {
    LocationSettingsResponse(LocationSettingsResult result) {
        super(result);
    }
}
