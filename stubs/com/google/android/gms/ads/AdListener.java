// Stand-in for the ads SDK's AdListener: the events that the stand-in banner reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
