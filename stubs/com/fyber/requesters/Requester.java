// Stand-in for the Fyber SDK (not rebuilt): every request answers that no ad is available.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat adFormat;

    Requester(RequestCallback callback, AdFormat adFormat) {
        this.callback = callback;
        this.adFormat = adFormat;
    }

    public void request(Context context) {
        callback.onAdNotAvailable(adFormat);
    }
}
