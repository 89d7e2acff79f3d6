/*
 * Builds the theme list once from style resources. The choice is kept only as a key in the shared
 * preferences, so every lookup rereads the preferences and matches by key. ColorThemeAdapter
 * writes a new choice through select, and ThemeHolder hands activities the current style and key
 * and the preferences.
 */
package com.wi.theme

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.ContextThemeWrapper
import com.wi.usasigns.MyApplication
import com.wi.usasigns.R
import com.wi.utils.PreferencesHelper

/**
 * The colour themes and the one picked, stored in the preferences under [KEY_THEME]. Until a theme
 * is picked, the first one is current.
 */
object ThemeManager {
    private const val KEY_THEME = "KEY_COLOR_THEME"

    /**
     * Set only by load; as with any lateinit property, reading it before then throws.
     */
    lateinit var themes: List<ColorTheme>
        private set

    // Reads each theme's colours from its style; MyApplication calls it once at start.
    fun load(context: Context) {
        val tint = ContextCompat.getColor(context, R.color.tint_light)
        fun theme(key: String, style: Int): ColorTheme {
            val styled = ContextThemeWrapper(context, style).theme
            // Resolves the attribute within that style, following references, and takes the
            // resulting data as the colour int.
            fun color(attr: Int) = TypedValue().also { styled.resolveAttribute(attr, it, true) }.data
            return ColorTheme(key, style, color(R.attr.colorPrimary), color(R.attr.colorPrimaryDark), color(R.attr.colorAccent), tint)
        }
        // The order here sets the swatch order and the fallback: index 0, blue, is the default and
        // index 2 is green.
        themes = listOf(theme("blue", R.style.ThemeBlue), theme("red", R.style.ThemeRed), theme("green", R.style.ThemeGreen),
            theme("orange", R.style.ThemeOrange), theme("purple", R.style.ThemePurple), theme("teal", R.style.ThemeTeal),
            theme("brown", R.style.ThemeBrown), theme("indigo", R.style.ThemeIndigo))
    }

    fun getCurrentTheme(): ColorTheme {
        val key = PreferencesHelper.getPreference<String?>(MyApplication.prefs, KEY_THEME, null)
        // A missing key or one that matches no theme falls back to the first theme, so this never
        // returns null.
        return themes.firstOrNull { it.key == key } ?: themes[0]
    }

    /**
     * Only the key is stored, so the next getCurrentTheme call returns the list element with that
     * key.
     */
    fun select(theme: ColorTheme) = PreferencesHelper.putPreference(MyApplication.prefs, KEY_THEME, theme.key)

    object ThemeHolder {
        // Must run before the activity's super.onCreate, so that its views take the theme.
        fun attach(activity: Activity) = activity.setTheme(getCurrentTheme().style)

        fun getThemeTag(): String = getCurrentTheme().key

        fun getThemeKey(): String = KEY_THEME

        fun getPreferences(): SharedPreferences = MyApplication.prefs
    }
}
