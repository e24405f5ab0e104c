// Stand-in for com.google.android.gms.location.LocationSettingsRequest (location settings, Google Play services).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The location requests whose settings are to be checked.
 */
public final class LocationSettingsRequest {
    /**
     * Never read in this stub, so settings checks ignore the requests, unlike Play services, whose
     * check weighs their priority.
     */
    private final List<LocationRequest> mLocationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        mLocationRequests = Collections.unmodifiableList(locationRequests);
    }

    public static final class Builder {
        private final List<LocationRequest> mLocationRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mLocationRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(mLocationRequests));
        }
    }
}
