// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base, needs Google Play
// services); the location API it serves here is the platform's, so connecting always succeeds.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection whose callbacks hear of it on the main thread.
 */
public class GoogleApiClient {
    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mConnected = this::onConnected;
    private boolean mIsConnecting;
    private boolean mIsConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mIsConnected || mIsConnecting) return;
        mIsConnecting = true;
        mMainHandler.post(mConnected);
    }

    public void disconnect() {
        mMainHandler.removeCallbacks(mConnected);
        mIsConnecting = false;
        mIsConnected = false;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    private void onConnected() {
        mIsConnecting = false;
        mIsConnected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Only the location API is served, so nothing depends on which APIs are added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Any set of APIs is accepted here, even none, whereas the Play services builder throws
         * from build() when addApi() was never called.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, new ArrayList<>(mConnectionCallbacks));
        }
    }
}
