/*
 * Shared test helpers that move between screens the way the app does. They read the intent a
 * screen fired instead of building the target screens directly.
 */
package com.wi.usasigns

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Launches the main menu and taps the card of its row [row] (0-based), as a user would.
fun mainMenuTap(row: Int): ActivityController<MainMenuActivity> =
    Robolectric.buildActivity(MainMenuActivity::class.java).setup().also {
        // Clicks the cv card view inside the row rather than the row view itself.
        it.get().findViewById<RecyclerView>(R.id.main_menu_list).getChildAt(row).findViewById<View>(R.id.cv).performClick()
    }

// Launches the screen that [from] started last, after checking that it is [cls].
fun <T : Activity> next(from: Activity, cls: Class<T>): ActivityController<T> {
    // Taking the next started activity also removes it, so a second call returns the one started
    // after it.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    // Building the screen from the fired intent passes its extras on to it.
    return Robolectric.buildActivity(cls, intent).setup()
}
