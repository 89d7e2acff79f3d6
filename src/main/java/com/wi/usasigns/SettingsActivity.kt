/*
 * Loads the stored sound, timer and question-count settings into two switches and a slider, and
 * writes each change back to `MyApplication.prefs` through `PreferencesHelper` as soon as it
 * happens. The slider's 0 to 1 position stands for 5 to 30 questions, converted one way when
 * saving and back when restoring. Slider colours come from the current theme and are applied only
 * when the theme supplies them.
 */
package com.wi.usasigns

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.MenuItem
import android.widget.CompoundButton
import com.wi.theme.ColorTheme
import com.wi.theme.MultiThemeActivity
import com.wi.theme.ThemeManager
import com.wi.utils.FluidSlider
import com.wi.utils.PreferencesHelper

class SettingsActivity : MultiThemeActivity() {

    /**
     * Read once when the activity is constructed; if it is null, both colour calls in `onCreate`
     * are skipped and the slider keeps its own colours.
     */
    private val theme: ColorTheme? = ThemeManager.getCurrentTheme()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<SwitchCompat>(R.id.setting_sound).isChecked = MyApplication.prefs.getBoolean("KEY_SOUND_ACTIVE", false)
        // The listener is attached only after the stored value is set, so loading the saved state
        // does not write it back.
        findViewById<SwitchCompat>(R.id.setting_sound).setOnCheckedChangeListener(SoundSwitchListener)

        findViewById<SwitchCompat>(R.id.setting_timer).isChecked = MyApplication.prefs.getBoolean("KEY_TIMER_ACTIVE", false)
        findViewById<SwitchCompat>(R.id.setting_timer).setOnCheckedChangeListener(TimerSwitchListener)

        theme?.accentColor?.let { findViewById<FluidSlider>(R.id.fluidSlider).setColorBar(it) }
        theme?.backgroundTintColor?.let { findViewById<FluidSlider>(R.id.fluidSlider).setColorBarText(it) }
        findViewById<FluidSlider>(R.id.fluidSlider).setStartText(5.toString())
        findViewById<FluidSlider>(R.id.fluidSlider).setEndText(30.toString())
        findViewById<FluidSlider>(R.id.fluidSlider).setPositionListener {
            // Maps position 0..1 onto 5..30 with truncation, e.g. 0.5 gives 5 + 12 = 17 and 1.0
            // gives 30.
            val amount = (5 + (it * 25).toInt())
            findViewById<FluidSlider>(R.id.fluidSlider).setBubbleText(amount.toString())
            PreferencesHelper.putPreference(MyApplication.prefs, "KEY_AMOUNT_OF_QUESTIONS", amount)
        }

        // Inverse of the mapping above; with the default of 10 the position is (10 - 5) / 25 =
        // 0.2.
        val amount = MyApplication.prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 10)
        findViewById<FluidSlider>(R.id.fluidSlider).setPosition((amount - 5).toFloat() / 25)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stateless singleton that mirrors the switch into `KEY_SOUND_ACTIVE`; `TimerSwitchListener`
     * below does the same for `KEY_TIMER_ACTIVE`.
     */
    private object SoundSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            PreferencesHelper.putPreference(MyApplication.prefs, "KEY_SOUND_ACTIVE", isChecked)
        }
    }

    private object TimerSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            PreferencesHelper.putPreference(MyApplication.prefs, "KEY_TIMER_ACTIVE", isChecked)
        }
    }
}
