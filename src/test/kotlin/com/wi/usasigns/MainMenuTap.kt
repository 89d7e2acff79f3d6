package com.wi.usasigns

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Launches the main menu and taps the card of its row [row] (0-based), as a user would.
fun mainMenuTap(row: Int): ActivityController<MainMenuActivity> =
    Robolectric.buildActivity(MainMenuActivity::class.java).setup().also {
        it.get().findViewById<RecyclerView>(R.id.main_menu_list).getChildAt(row).findViewById<View>(R.id.cv).performClick()
    }

// The intent of the screen that the activity started last.
fun ActivityController<*>.next(): Intent = shadowOf(get()).nextStartedActivity
