// Stand-in for com.google.android.gms.common.api.Api (play-services-base, not on the class path).
package com.google.android.gms.common.api;

/**
 * Names a Google API that a GoogleApiClient can use.
 */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
