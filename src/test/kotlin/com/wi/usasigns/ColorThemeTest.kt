package com.wi.usasigns

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.wi.theme.ThemeManager
import com.wi.utils.CircleProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class ColorThemeTest {
    // The colour that the action bar paints its background in.
    private fun actionBarColor(activity: Activity): Int {
        val canvas = Canvas()
        activity.findViewById<View>(android.support.v7.appcompat.R.id.action_bar_container).background.draw(canvas)
        // Reads the paint colour of the first rectangle that the background drew on the shadow
        // canvas.
        return shadowOf(canvas).getDrawnRect(0).paint.color
    }

    @Test
    fun pickedThemeIsStoredClosesThePickerAndOpenScreensFollowIt() {
        val menu = mainMenuTap(6)
        val oldMenu = menu.get()
        // Pausing and stopping the menu mimics the picker covering it, so the restart below takes
        // the path of returning to it.
        menu.pause().stop()
        val picker = next(oldMenu, SelectThemeActivity::class.java)
        val grid = picker.get().findViewById<RecyclerView>(R.id.color_list)
        // Four columns are enough to lay out all eight swatches, so each theme has a child view to
        // read.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        val swatches = (0 until grid.childCount).map { (grid.getChildAt(it).background as ColorDrawable).color }
        assertEquals(ThemeManager.themes.map { it.primaryColor }, swatches)
        // No theme has been stored yet, so the menu is drawn in the first theme.
        assertEquals(ThemeManager.themes[0].primaryColor, actionBarColor(oldMenu))

        // Index 2 in load's order is green.
        val green = ThemeManager.themes[2]
        grid.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame holds because getCurrentTheme returns an element of this same themes list.
        assertSame(green, ThemeManager.getCurrentTheme())
        assertTrue(picker.get().isFinishing)

        menu.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // A different activity instance shows that the menu was recreated when the user returned
        // to it.
        assertNotSame(oldMenu, menu.get())
        assertEquals(green.primaryColor, actionBarColor(menu.get()))
        val row = menu.get().findViewById<RecyclerView>(R.id.main_menu_list).getChildAt(0)
        assertEquals(green.primaryDarkColor, (row.findViewById<View>(R.id.layout).background as ColorDrawable).color)

        // After a restart of the app, a new screen still comes up in the theme picked.
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        // onCreate has rebuilt the preferences and the theme list, so this screen's theme can only
        // come from the stored key.
        val study = Robolectric.buildActivity(BordenListActivity::class.java).setup().get()
        assertEquals(green.primaryColor, actionBarColor(study))
        val ring = study.findViewById<RecyclerView>(R.id.category_list).getChildAt(0)
            .findViewById<CircleProgressView>(R.id.circle_progress_view)
        // The list rows colour their progress ring in the dark primary colour.
        assertEquals(green.primaryDarkColor, ring.circleColor)
    }
}
