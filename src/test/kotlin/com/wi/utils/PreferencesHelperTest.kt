/*
 * Checks that PreferencesHelper stores and reads back String, Int, Boolean, Float and Long values,
 * each under its own key, and returns the given default before a value is stored. It also checks
 * that a Double throws UnsupportedOperationException on both put and get.
 */
package com.wi.utils

import com.wi.usasigns.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesHelperTest {
    @Test
    fun eachSupportedTypeIsStoredAndReadBackAndAnyOtherThrows() {
        val prefs = MyApplication.prefs
        val cases = listOf<Triple<String, Any, Any>>(Triple("s", "text", ""), Triple("i", 7, 0),
            Triple("b", true, false), Triple("f", 1.5f, 0f), Triple("l", 1L shl 40, 0L))
        for ((key, value, default) in cases) {
            assertEquals(default, PreferencesHelper.getPreference(prefs, key, default))
            PreferencesHelper.putPreference(prefs, key, value)
            // Comparing with prefs.all checks the stored type as well as the value, since a boxed
            // Long does not equal an Int.
            assertEquals(value, prefs.all[key])
            assertEquals(value, PreferencesHelper.getPreference(prefs, key, default))
        }
        assertThrows(UnsupportedOperationException::class.java) { PreferencesHelper.putPreference(prefs, "d", 1.0) }
        assertThrows(UnsupportedOperationException::class.java) { PreferencesHelper.getPreference(prefs, "d", 1.0) }
        assertFalse(prefs.contains("d"))
    }
}
