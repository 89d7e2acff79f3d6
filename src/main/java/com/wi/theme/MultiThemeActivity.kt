/*
 * Base activity that captures the current theme tag at creation and recreates itself when that tag
 * changes, either through a preference listener active while resumed or by comparing tags in
 * onResume. It also owns an optional banner: loadAd stores and requests it, the lifecycle methods
 * pause, resume or hide it, and shouldShowAd decides visibility from a removal flag and the time
 * of the last ad click.
 */
package com.wi.theme

import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.wi.theme.ThemeManager.ThemeHolder
import com.wi.usasigns.MyApplication
import com.wi.utils.PreferencesHelper
import java.util.Date

/**
 * Base class for activities that follow the selected theme and can show a banner ad.
 * The activity is recreated when the theme changes.
 */
open class MultiThemeActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null until loadAd runs, and every use goes through ?., so the lifecycle methods leave
     * the banner alone before then.
     */
    private var adView: PublisherAdView? = null
    private lateinit var mThemeTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tag is read before super.onCreate and becomes the baseline that onResume compares
        // against.
        ThemeHolder.attach(this)
        mThemeTag = ThemeHolder.getThemeTag()
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        adView?.pause()

        super.onPause()
        // The listener is active only between onResume and onPause, so a theme change made while
        // paused is caught by the tag comparison in onResume instead.
        ThemeHolder.getPreferences().unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        ThemeHolder.getPreferences().registerOnSharedPreferenceChangeListener(this)
        val themeTag = ThemeHolder.getThemeTag()
        // For example, if the tag was one value at creation and another now, the activity is
        // recreated.
        if (mThemeTag != themeTag) {
            restart()
        }

        // Visibility is checked again on each resume because the result depends on how long ago an
        // ad was clicked.
        if (shouldShowAd()) {
            adView?.setVisibility(View.VISIBLE)
            adView?.resume()
        } else {
            adView?.setVisibility(View.GONE)
        }
    }

    fun loadAd(aBanner: PublisherAdView) {
        adView = aBanner

        // request with the registered test devices
        val request = PublisherAdRequest.Builder()
                .addTestDevice("451B8E5DC30827EB89814F1851AE2759")
                .addTestDevice("BB5FDDD22C21381498A0B0CB46D050E9")
                .addTestDevice("F18802FF944EEE666EFC2607E43EA1D4")
                .addTestDevice("2B2AEF864FE5ED672F5A0073BAB028FE")
                .addTestDevice("1EBA43FBD3E07BC22357942B467C9ABB")
                .addTestDevice("3C0C1E59FF83B0735248910B4676E114")
                .addTestDevice("7F75DB1BEE33F708B75728C8BCE4FE32")
                .addTestDevice("B5115E216E9260C480BD0539D267443A")
                .addTestDevice("0B0596A94456F2D003E8318C74222AA2")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("79EB67B20C00D0AF80B7328859D901C8")
                .addTestDevice("652152092199FB04CE230EF910195ECB")
                .build()

        // The ad is requested and its listener attached only when ads are allowed at load time.
        if (shouldShowAd()) {
            adView?.loadAd(request)
            adView?.setAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    restart()
                }

                override fun onAdLeftApplication() {
                    // This stored click time is what shouldShowAd reads to hide the banner for a
                    // while.
                    PreferencesHelper.putPreference(MyApplication.prefs, "KEY_CLICKED_AD_TIME", Date().time)
                }
            })
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == ThemeHolder.getThemeKey()) {
            restart()
        }
    }

    open fun findViewCached(id: Int): View? = findViewById(id)

    private fun restart() {
        // A finishing activity is not recreated.
        if (!isFinishing) recreate()
    }

    fun shouldShowAd(): Boolean {
        val prefs = MyApplication.prefs
        // When the flag under this key is set, no ad is shown, whatever the click time.
        val hidden = prefs.getBoolean("KEY_ADVERTENTIE_VERWIJDERD", false)
        if (hidden) {
            return false
        }

        val now = Date()

        // With no stored time no ad was clicked yet, so the ad is shown.
        val lastAdClickedTime = MyApplication.prefs.getLong("KEY_CLICKED_AD_TIME", now.time)
        // The division below turns these milliseconds into whole minutes.
        val diffMillis: Long = (now.time - lastAdClickedTime)
        // Because the default above is now, a missing key gives a difference of 0, so this check
        // is needed to return true.
        if (!prefs.contains("KEY_CLICKED_AD_TIME")) {
            return true
        }

        // A click 1,799,000 ms ago gives 29 whole minutes, so false; at 1,800,000 ms it gives 30,
        // so true.
        return (diffMillis / (1000 * 60)) >= 30
    }
}
