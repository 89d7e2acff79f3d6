/*
 * Shows the main menu list and turns the position of a tapped row into the screen to open.
 */
package com.wi.usasigns

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.wi.adapter.MainMenuAdapter
import com.wi.theme.MultiThemeActivity
import com.wi.utils.PreferencesHelper

class MainMenuActivity : MultiThemeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        loadAd(findViewById(R.id.ad_view_main_menu))

        val menuList = findViewById<RecyclerView>(R.id.main_menu_list)
        menuList.layoutManager = LinearLayoutManager(this)
        // The adapter reports the tapped row's position, and openSection maps it to a screen.
        menuList.adapter = MainMenuAdapter(this) { openSection(it) }
    }

    // The rows follow the mainmenu array: study, bookmarks, quiz 1, 2 and 3, settings, colour
    // theme, about. A quiz row stores its quiz number for the countdown.
    private fun openSection(position: Int) {
        // Positions 0 to 6 each name a screen; any other position, 7 for the last row included,
        // falls to the about screen.
        val section = when (position) {
            0 -> BordenListActivity::class.java
            1 -> BookmarksActivity::class.java
            2, 3, 4 -> {
                // Rows 2, 3 and 4 store quiz numbers 1, 2 and 3; for example, the row at position
                // 4 stores 3, which the countdown turns into quiz 3.
                PreferencesHelper.putPreference(MyApplication.prefs, "KEY_SELECTED_QUIZ", position - 1)
                CountdownActivity::class.java
            }
            5 -> SettingsActivity::class.java
            6 -> SelectThemeActivity::class.java
            else -> AboutAppActivity::class.java
        }
        startActivity(Intent(this, section))
    }
}
