/*
 * Robolectric tests, on a fixed 411 by 1200 dp screen, of the settings switches and the
 * question-count slider, all of which write to MyApplication.prefs as soon as they change. The
 * slider is checked through what it draws: drawn paints it onto a new Canvas, and texts lists the
 * strings Robolectric recorded, in draw order. The first test then builds Quiz1Activity to show
 * that the stored count sets the size of the next quiz.
 */
package com.wi.usasigns

import android.graphics.Canvas
import android.os.SystemClock
import android.support.v7.widget.SwitchCompat
import android.view.MotionEvent
import android.view.View
import com.wi.quiz.WordQuizBuilder
import com.wi.utils.FluidSlider
import com.wi.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCanvas

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class SettingsTest {
    /**
     * A getter, so each access reads MyApplication.prefs anew rather than a value captured when
     * the test class was built.
     */
    private val prefs get() = MyApplication.prefs

    /**
     * Each call records a fresh drawing, so a ShadowCanvas taken before a gesture keeps the old
     * circle positions for later comparison.
     */
    private fun drawn(slider: FluidSlider): ShadowCanvas = shadowOf(Canvas().also { slider.draw(it) })

    private fun ShadowCanvas.texts() = (0 until textHistoryCount).map { getDrawnTextEvent(it).text }

    @Test
    fun settingsStartFromStoredValuesStoreEachChangeAndSetUpTheNextQuiz() {
        PreferencesHelper.putPreference(prefs, "KEY_SOUND_ACTIVE", true)
        PreferencesHelper.putPreference(prefs, "KEY_AMOUNT_OF_QUESTIONS", 20)
        val settings = next(mainMenuTap(5).get(), SettingsActivity::class.java).get()
        val sound = settings.findViewById<SwitchCompat>(R.id.setting_sound)
        val timer = settings.findViewById<SwitchCompat>(R.id.setting_timer)
        val slider = settings.findViewById<FluidSlider>(R.id.fluidSlider)
        assertTrue(sound.isChecked)
        assertFalse(timer.isChecked)
        // A stored 20 gives (20 - 5) / 25 = 0.6, the same mapping that the second test runs
        // through for every amount.
        assertEquals(0.6f, slider.position, 1e-6f)
        val before = drawn(slider)
        // The slider draws its lower and upper bounds and then the current count, so the count
        // comes last.
        assertEquals(listOf("5", "30", "20"), before.texts())

        sound.performClick()
        timer.performClick()
        // Each read default is the opposite of the expected value, so a click that stored nothing
        // would fail here.
        assertFalse(prefs.getBoolean("KEY_SOUND_ACTIVE", true))
        assertTrue(prefs.getBoolean("KEY_TIMER_ACTIVE", false))

        // A touch on the bubble beside its centre, with no move, leaves the bubble and the count.
        val t = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        val x = before.getDrawnCircle(0).centerX - 8
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(20, prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 0))
        // A delta of zero demands the very same centre, so even a small nudge from the tap would
        // fail.
        assertEquals(before.getDrawnCircle(0).centerX, drawn(slider).getDrawnCircle(0).centerX, 0f)

        // Drags the bubble from where it is drawn to the end of the bar.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, before.getDrawnCircle(0).centerX, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.width / 2f, y, 0))
        // The count is stored during the move, before any ACTION_UP; half the width gives 17, as
        // position 0.5 does in the second test.
        assertEquals(17, prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slider.width.toFloat(), y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, slider.width.toFloat(), y, 0))
        // Past the end of the bar the count stops at the upper bound of 30.
        assertEquals(30, prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 0))
        val after = drawn(slider)
        assertEquals(1, after.roundRectPaintHistoryCount)
        assertEquals(listOf("5", "30", "30"), after.texts())
        assertTrue(after.getDrawnCircle(0).centerX > slider.width * 0.8f)

        // A quiz built after the drag reads the stored 30, so its question list holds 30 entries.
        val quiz = Robolectric.buildActivity(Quiz1Activity::class.java).setup()
        assertEquals(30, WordQuizBuilder.questions.size)
        assertEquals(View.VISIBLE, quiz.get().findViewById<View>(R.id.progressBarQuiz1).visibility)
        quiz.pause()
    }

    @Test
    fun sliderPositionMapsOntoFiveToThirtyQuestionsAndBack() {
        val slider = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            .findViewById<FluidSlider>(R.id.fluidSlider)
        // Positions are clamped and the count truncated: -1 gives 5, 0.5 gives 5 + 12.5 = 17.5,
        // kept as 17, 0.999 gives 29.975, kept as 29, and 2 gives 30.
        for ((position, amount) in listOf(-1f to 5, 0.5f to 17, 0.999f to 29, 2f to 30)) {
            slider.setPosition(position)
            assertEquals(amount, prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 0))
        }
        // The position that SettingsActivity gives a stored amount maps back onto that amount.
        for (amount in 5..30) {
            slider.setPosition((amount - 5).toFloat() / 25)
            assertEquals(amount, prefs.getInt("KEY_AMOUNT_OF_QUESTIONS", 0))
            assertEquals(amount.toString(), drawn(slider).texts().last())
        }
    }
}
