/*
 * Checks the banner ad rule end to end and at its limits. An ad tap hides the banner on the open
 * screen and on screens built later. shouldShowAd hides ads for thirty minutes after a click and
 * always once removal is stored.
 */
package com.wi.usasigns

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.wi.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class BannerAdTest {
    @Test
    fun bannerShowsUntilAnAdClickThenStaysHiddenOnEveryScreen() {
        val start = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        // Runs a second of main-looper time so that the start screen gets to open the main menu.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val menu = next(start, MainMenuActivity::class.java)
        val banner = menu.get().findViewById<View>(R.id.ad_view_main_menu)
        assertEquals(View.VISIBLE, banner.visibility)
        // A positive height shows the banner was laid out, not merely marked visible.
        assertTrue(banner.height > 0)

        // A finger tap at the banner's centre, sent through the screen's window.
        val at = IntArray(2).also { banner.getLocationInWindow(it) }
        val x = at[0] + banner.width / 2f
        val y = at[1] + banner.height / 2f
        val t = SystemClock.uptimeMillis()
        menu.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        menu.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val recreated = menu.get().findViewById<View>(R.id.ad_view_main_menu)
        // A different view object shows that the screen's views were built again after the tap,
        // this time with the banner gone.
        assertNotSame(banner, recreated)
        assertEquals(View.GONE, recreated.visibility)
        val study = Robolectric.buildActivity(BordenListActivity::class.java).setup().get()
        assertEquals(View.GONE, study.findViewById<View>(R.id.ad_view_borden_lijst).visibility)
    }

    @Test
    fun adIsHiddenForThirtyMinutesAfterAClickAndAlwaysOnceRemoved() {
        val screen = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        val prefs = MyApplication.prefs
        fun shownClickedAgo(ms: Long): Boolean {
            // Stores a click time ms before now and then asks the screen straight away.
            PreferencesHelper.putPreference(prefs, "KEY_CLICKED_AD_TIME", Date().time - ms)
            return screen.shouldShowAd()
        }
        assertTrue(screen.shouldShowAd())
        assertFalse(shownClickedAgo(0))
        // One second short of thirty minutes the ad is still hidden; at thirty minutes it shows
        // again.
        assertFalse(shownClickedAgo((29 * 60 + 59) * 1000L))
        assertTrue(shownClickedAgo(30 * 60 * 1000L))

        PreferencesHelper.putPreference(prefs, "KEY_ADVERTENTIE_VERWIJDERD", true)
        // With removal stored, an old click no longer brings the ad back, and neither does having
        // no click time at all.
        assertFalse(shownClickedAgo(30 * 60 * 1000L))
        prefs.edit().remove("KEY_CLICKED_AD_TIME").apply()
        assertFalse(screen.shouldShowAd())
    }
}
