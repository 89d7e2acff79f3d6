/*
 * Lists the bookmarked signs and opens the tapped one in the sign detail screen.
 */
package com.wi.usasigns

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.wi.adapter.BookmarkAdapter
import com.wi.theme.MultiThemeActivity
import com.wi.utils.PreferencesHelper

class BookmarksActivity : MultiThemeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        // The layout manager is set once here, while onResume swaps in a new adapter each time.
        findViewById<RecyclerView>(R.id.bookmark_list).layoutManager = LinearLayoutManager(this)
    }

    // The adapter reads the bookmarks when it is made, so a new one picks up the bookmarks changed
    // in the detail screen.
    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.bookmark_list).adapter = BookmarkAdapter(this) { openSign(it) }
    }

    private fun openSign(signIndex: Int) {
        // The chosen index goes through the shared preferences under this key, not as an intent
        // extra, and is written before the detail screen starts.
        PreferencesHelper.putPreference(MyApplication.prefs, "KEY_SELECTED_VERKEERSBORD", signIndex)
        startActivity(Intent(this, BordenDetailActivity::class.java))
    }
}
