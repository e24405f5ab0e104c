// Stand-in for com.google.android.gms.common.api.PendingResult (play-services-base, not on the class path).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result handed to its callback on the main thread.
 */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
