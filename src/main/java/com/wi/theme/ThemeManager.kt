package com.wi.theme

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.support.v4.content.ContextCompat
import com.wi.usasigns.MyApplication
import com.wi.usasigns.R
import com.wi.utils.PreferencesHelper

/**
 * The colour themes and the one picked, stored in the preferences under [KEY_THEME]. Until a theme
 * is picked, the first one is current.
 */
object ThemeManager {
    private const val KEY_THEME = "KEY_COLOR_THEME"

    lateinit var themes: List<ColorTheme>
        private set

    // Reads each theme's colours from the resources; MyApplication calls it once at start.
    fun load(context: Context) {
        fun theme(key: String, style: Int, primary: Int, dark: Int, accent: Int, tint: Int) =
            ColorTheme(key, style, ContextCompat.getColor(context, primary), ContextCompat.getColor(context, dark),
                ContextCompat.getColor(context, accent), ContextCompat.getColor(context, tint))
        themes = listOf(
            theme("blue", R.style.ThemeBlue, R.color.blue_primary, R.color.blue_dark, R.color.blue_accent, R.color.tint_light),
            theme("red", R.style.ThemeRed, R.color.red_primary, R.color.red_dark, R.color.red_accent, R.color.tint_light),
            theme("green", R.style.ThemeGreen, R.color.green_primary, R.color.green_dark, R.color.green_accent, R.color.tint_light),
            theme("orange", R.style.ThemeOrange, R.color.orange_primary, R.color.orange_dark, R.color.orange_accent, R.color.tint_light),
            theme("purple", R.style.ThemePurple, R.color.purple_primary, R.color.purple_dark, R.color.purple_accent, R.color.tint_light),
            theme("teal", R.style.ThemeTeal, R.color.teal_primary, R.color.teal_dark, R.color.teal_accent, R.color.tint_light),
            theme("brown", R.style.ThemeBrown, R.color.brown_primary, R.color.brown_dark, R.color.brown_accent, R.color.tint_light),
            theme("indigo", R.style.ThemeIndigo, R.color.indigo_primary, R.color.indigo_dark, R.color.indigo_accent, R.color.tint_light))
    }

    fun getCurrentTheme(): ColorTheme {
        val key = PreferencesHelper.getPreference<String?>(MyApplication.prefs, KEY_THEME, null)
        return themes.firstOrNull { it.key == key } ?: themes[0]
    }

    fun select(theme: ColorTheme) = PreferencesHelper.putPreference(MyApplication.prefs, KEY_THEME, theme.key)

    object ThemeHolder {
        // Must run before the activity's super.onCreate, so that its views take the theme.
        fun attach(activity: Activity) = activity.setTheme(getCurrentTheme().style)

        fun getThemeTag(): String = getCurrentTheme().key

        fun getThemeKey(): String = KEY_THEME

        fun getPreferences(): SharedPreferences = MyApplication.prefs
    }
}
