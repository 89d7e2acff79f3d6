/*
 * Shows traffic signs one per page in a swipeable pager and opens at the sign index that the list
 * screen stored under KEY_SELECTED_VERKEERSBORD. The pager adapter asks MyApplication.signs for
 * the sign at each position and wraps it in a DetailFragment. The fragment gets the sign's text
 * fields and image name through its arguments Bundle and reads them back when it builds its view.
 * A page change from a swipe or from the arrow buttons marks the sign read, rebuilds the menu so
 * the bookmark icon matches, and shows or hides the arrows. The bookmark menu item toggles the
 * flag for the sign now shown.
 */
package com.wi.usasigns

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.wi.quiz.TrafficSign
import com.wi.theme.MultiThemeActivity
import com.wi.theme.ThemeManager
import com.wi.utils.PreferencesHelper
import com.google.android.gms.ads.doubleclick.PublisherAdView
import java.io.IOException

class BordenDetailActivity : MultiThemeActivity() {
    // The pager adapter, which provides the pages to the view pager widget.
    private lateinit var pagerAdapter: DetailPagerAdapter
    /**
     * Each of these getters calls findViewById again on every access; no view reference is kept
     * between calls.
     */
    private val container get() = findViewById<ViewPager>(R.id.container)
    private val btn_previous get() = findViewById<ImageView>(R.id.btn_previous)
    private val btn_next get() = findViewById<ImageView>(R.id.btn_next)
    private val btn_layout get() = findViewById<View>(R.id.btn_layout)

    // Marks the page now shown as read. The menu is rebuilt so the bookmark icon follows this
    // page at once.
    internal fun recordCurrentPage() {
        MyApplication.signs.markRead(container.currentItem)
        invalidateOptionsMenu()
    }

    /**
     * Hides previous on the first page and next on the last one; with 10 signs, item 9 gives 9 < 9
     * false, so next goes INVISIBLE, which keeps its layout space so the bar does not shift.
     */
    internal fun updateButtons() {
        btn_previous.visibility = if (container.currentItem < 1) View.INVISIBLE else View.VISIBLE
        btn_next.visibility = if (container.currentItem < MyApplication.signs.totalBordenList.size - 1) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_borden_detail)

        val view = findViewById<PublisherAdView>(R.id.ad_view_verkeersborden_details)
        loadAd(view)

        // Create an adapter that knows which fragment should be shown on each page
        pagerAdapter = DetailPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.

        container.adapter = pagerAdapter

        // Only onPageSelected does work, so every page change, whether by swipe or by an arrow
        // button, marks the page read and refreshes the arrows.
        container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

                recordCurrentPage()
                updateButtons()
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The listener is attached first, and the explicit calls below still mark the first page
        // read and set the arrows when no selection event fires, as when the stored index is 0.
        container.currentItem = PreferencesHelper.getPreference(MyApplication.prefs, "KEY_SELECTED_VERKEERSBORD", 0)
        recordCurrentPage()
        updateButtons()


        // ViewPager clamps an out-of-range currentItem, and updateButtons hides each arrow at its
        // end, so a step past either end is not reachable from here.
        btn_previous.setOnClickListener {
            container.currentItem -= 1
            updateButtons()
        }
        btn_next.setOnClickListener {
            container.currentItem += 1
            updateButtons()
        }

        // With no current theme, the layout's own colours stay; MULTIPLY tints the arrow images
        // with the theme colour.
        val theme = ThemeManager.getCurrentTheme()
        if (theme != null) {
            btn_layout.setBackgroundColor(theme.primaryColor)
        }
        if (theme != null) {
            val col = theme.backgroundTintColor
            btn_previous.setColorFilter(col, PorterDuff.Mode.MULTIPLY)
            btn_next.setColorFilter(col, PorterDuff.Mode.MULTIPLY)
        }


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_borden_details, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // Each handled item returns true to consume the click; other ids fall through to the
        // superclass.
        when (id) {
            // Toggles the bookmark of the current page; viewing a page only marks it read.
            R.id.action_bookmark -> {
                val bookmarked = MyApplication.signs.isBookmarked(container.currentItem)
                MyApplication.signs.setBookmarked(container.currentItem, !bookmarked)
                invalidateOptionsMenu()
                return true
            }
            R.id.action_select_theme_color -> {
                val selectIntent = Intent(this, SelectThemeActivity::class.java)
                startActivity(selectIntent)
                return true
            }
            // Home finishes this activity, returning to whatever screen started it, instead of
            // building an up-navigation stack.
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

    // Runs again after each invalidateOptionsMenu call, so the bookmark icon always follows the
    // current page's bookmark.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_bookmark)
        val icon = if (MyApplication.signs.isBookmarked(container.currentItem))
            R.drawable.bookmark_full
        else
            R.drawable.bookmark_empty
        item.icon = ContextCompat.getDrawable(this, icon)
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Fragment showing the details of a single traffic sign.
     */
    class DetailFragment : Fragment() {

        /**
         * Each text view shows its argument string or nothing when the key is absent; the casts
         * assume these ids are TextViews in fragment_borden_detail.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_borden_detail, container, false)
            rootView.findViewById<View>(R.id.tv_title_bord).let {
                (it as TextView).text = arguments?.getString(CATEGORY_KEY) }
            rootView.findViewById<View>(R.id.bordName).let {
                (it as TextView).text = arguments?.getString(TITLE_KEY) }
            rootView.findViewById<View>(R.id.bordinfoDescription).let {
                (it as TextView).text = arguments?.getString(DESCRIPTION_KEY) }
            // The image name is lowercased to match the asset file names under borden/ with a .png
            // suffix.
            val image = arguments?.getString(IMAGE_KEY)?.lowercase()
            try {
                val ims = (activity!!).assets.open("borden/" + image + ".png")
                // use closes the asset stream after decoding; an IOException from open is logged
                // and leaves the image view empty.
                val d = ims.use { Drawable.createFromStream(it, null) }
                rootView.findViewById<View>(R.id.iv_bord_image).let { (it as ImageView).setImageDrawable(d) }
            } catch (ex: IOException) {
                Log.e("Joost", "Error:" + ex.message)
            }

            return rootView
        }

        companion object {


            private val TITLE_KEY = "title"
            private val CATEGORY_KEY = "category"
            private val DESCRIPTION_KEY = "description"
            private val IMAGE_KEY = "image"

            /**
             * The sign travels in the arguments Bundle because the framework can recreate a
             * fragment through its no-argument constructor and restores only the arguments, not
             * constructor values.
             */
            internal fun create(verkeersbord: TrafficSign): DetailFragment {
                val fragment = DetailFragment()
                val args = Bundle()
                args.putString(TITLE_KEY, verkeersbord.title)
                args.putString(CATEGORY_KEY, verkeersbord.category)
                args.putString(DESCRIPTION_KEY, verkeersbord.description)
                args.putString(IMAGE_KEY, verkeersbord.image)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * FragmentStatePagerAdapter drops fragments that are off screen and calls getItem again when a
     * page comes back, so each page is rebuilt from the sign list at its position.
     */
    inner class DetailPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val sign = MyApplication.signs.getBordenEntry(position)
            return DetailFragment.create(sign)
        }

        override fun getCount(): Int {
            return MyApplication.signs.totalBordenList.size
        }
    }
}
