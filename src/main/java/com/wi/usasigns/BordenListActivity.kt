/*
 * Lists the sign categories and opens the detail pager at the first sign of the category tapped. A
 * tap stores the category index and that category's first sign index in preferences, and
 * BordenDetailActivity reads the sign index when it starts. The list's first visible row is saved
 * on pause and scrolled back to on resume. The adapter is also refreshed on resume, so read marks
 * set in the detail screen show up. A confirmed reset clears all read marks and redraws the list.
 */
package com.wi.usasigns

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.wi.adapter.BordenAdapter
import com.wi.theme.MultiThemeActivity
import android.support.v7.widget.RecyclerView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.wi.utils.PreferencesHelper

class BordenListActivity : MultiThemeActivity() {
    private val category_list get() = findViewById<RecyclerView>(R.id.category_list)

    private fun openBordenDetail(bordenPos: Int) {
        PreferencesHelper.putPreference(MyApplication.prefs, "KEY_SELECTED_CATEGORY", bordenPos)
        // firstPositions maps a category index to where its signs begin in the flat sign list; if
        // category 2 starts at index 14, the detail pager opens on sign 14.
        PreferencesHelper.putPreference(MyApplication.prefs, "KEY_SELECTED_VERKEERSBORD", MyApplication.signs.firstPositions[bordenPos])
        val intent = Intent(this, BordenDetailActivity::class.java)
        startActivity(intent)
    }

    internal fun showResetDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_reset_reading)
        builder.setMessage(R.string.reset_values_question)
        builder.setPositiveButton(R.string.button_OK
        ) { _, i ->
            MyApplication.signs.clearRead()
            category_list.adapter.notifyDataSetChanged()
        }
        // Cancel does nothing beyond the dialog's own dismissal; one shared stateless object
        // serves every dialog.
        builder.setNegativeButton(R.string.button_cancel, NoOpClickListener)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study)

        // Fixed size means adapter changes do not make the RecyclerView measure itself again.
        category_list.setHasFixedSize(true)
        category_list.setAdapter(BordenAdapter { openBordenDetail(it) })


        category_list.setLayoutManager(LinearLayoutManager(this))

        val view = findViewById<PublisherAdView>(R.id.ad_view_borden_lijst)
        loadAd(view)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_borden_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            R.id.action_reset_reading -> {
                showResetDialog()
                return true
            }
            R.id.action_select_theme_color -> {
                val selectIntent = Intent(this, SelectThemeActivity::class.java)
                startActivity(selectIntent)
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }

            R.id.action_about -> {
                val intent = Intent(this, AboutAppActivity::class.java)
                startActivity(intent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)

        }
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * The first visible row is saved so that onResume can put the list back where the user left
     * it, even if the activity is recreated.
     */
    override fun onPause() {
        super.onPause()
        val layoutManager = category_list.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        PreferencesHelper.putPreference(MyApplication.prefs, "KEY_FIRST_VISIBLE_POSITION", position)
    }

    override fun onResume() {
        super.onResume()

        // Refresh comes before the scroll so the read state changed in the detail screen is drawn
        // on the restored rows; 0 is used when nothing was saved.
        category_list.adapter.notifyDataSetChanged()
        val position = PreferencesHelper.getPreference(MyApplication.prefs, "KEY_FIRST_VISIBLE_POSITION", 0)

        category_list.scrollToPosition(position)
    }
}
