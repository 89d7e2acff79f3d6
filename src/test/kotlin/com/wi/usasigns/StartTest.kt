/*
 * Robolectric tests of the start screen, which opens MainMenuActivity after a delay and finishes
 * itself. The first test checks one row per entry of R.array.mainmenu, each with its text and an
 * icon, and prints them. The second stops the screen inside the delay, then returns to it, and
 * checks that the menu starts only once.
 */
package com.wi.usasigns

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// Also the README's start command: it prints the screen that the start reaches and its rows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class StartTest {
    @Test
    fun startOpensMainMenuWithOneRowPerEntry() {
        val start = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        // Runs the main-thread work posted for up to one second, so the check relies on the delay
        // being no longer than that.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val menu = next(start, MainMenuActivity::class.java).get()
        assertTrue(start.isFinishing)
        val list = menu.findViewById<RecyclerView>(R.id.main_menu_list)
        val entries = menu.resources.getStringArray(R.array.mainmenu)
        println("Screen: ${menu.javaClass.simpleName} \"${menu.supportActionBar?.title}\"")
        // childCount counts only laid-out rows; the tall screen set on the class leaves room for
        // all of them.
        assertEquals(entries.size, list.childCount)
        for (i in entries.indices) {
            val row = list.getChildAt(i)
            val text = row.findViewById<TextView>(R.id.tvMenuText).text.toString()
            println("  row ${i + 1}: $text")
            assertEquals(entries[i], text)
            assertNotNull(row.findViewById<ImageView>(R.id.ivMenuIcon).drawable)
        }
    }

    // Left within the delay, the start opens nothing; back again, it opens the menu once.
    @Test
    fun startLeftWithinTheDelayOpensMenuOnlyOnceBack() {
        val ctl = Robolectric.buildActivity(StartUpActivity::class.java).setup()
        ctl.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(ctl.get()).nextStartedActivity)
        ctl.restart().resume()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        next(ctl.get(), MainMenuActivity::class.java)
        // The menu start has already been taken from Robolectric's queue by the call above, so an
        // empty queue shows that the delay begun before the stop started no second menu.
        assertNull(shadowOf(ctl.get()).nextStartedActivity)
    }
}
