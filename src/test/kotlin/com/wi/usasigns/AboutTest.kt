/*
 * Checks both ways into the about screen: the eighth main menu row, whose screen must show the
 * about text, and the about item in the options menus of the sign list and sign detail screens.
 */
package com.wi.usasigns

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen size keeps every menu row laid out, since RecyclerView only has child views for
 * rows in view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class AboutTest {
    @Test
    fun aboutOpensFromTheMainMenuAndFromTheStudyScreensMenus() {
        val about = next(mainMenuTap(7).get(), AboutAppActivity::class.java).get()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(R.id.tvAbout).text.toString())

        for (screen in listOf(BordenListActivity::class.java, BordenDetailActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about))
            assertEquals(AboutAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
