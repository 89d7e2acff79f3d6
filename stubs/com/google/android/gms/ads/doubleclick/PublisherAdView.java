// Stand-in for the ads SDK's banner view: no ads SDK is served here. It shows a plain grey bar,
// 50dp high, once an ad is requested, serves no ads and calls no network. A tap on it counts as
// an ad click: the listener hears that the app was left and that the ad was closed again.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public final class PublisherAdView extends View {
    private AdListener adListener;
    private PublisherAdRequest request;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setClickable(true);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * No listener callback follows, unlike the ads SDK, which reports onAdLoaded or
     * onAdFailedToLoad after a request.
     */
    public void loadAd(PublisherAdRequest adRequest) {
        request = adRequest;
        requestLayout();
    }

    public void pause() {
        // Nothing runs in the stand-in, so there is nothing to pause or resume.
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = request == null ? 0 : (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (adListener != null) {
            adListener.onAdLeftApplication();
            adListener.onAdClosed();
        }
        return true;
    }
}
