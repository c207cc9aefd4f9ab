// Stand-in for the Google Mobile Ads SDK (not available here): an ad request and its builder.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Runs the listener's "no fill" call on the main thread, after the caller has set it. */
    void reportNoFill(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
