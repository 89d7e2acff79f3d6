// Stand-in for the ads SDK's MobileAds: no ads SDK is served here. There is nothing to set up:
// it serves no ads and calls no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * This stub ignores both arguments, whereas the ads SDK's initialize sets up the SDK.
     */
    public static void initialize(Context context, String applicationId) {
        // Nothing to initialise in the stand-in.
    }
}
