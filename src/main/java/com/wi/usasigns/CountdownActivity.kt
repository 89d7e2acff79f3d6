/*
 * Shows a short countdown and then opens the quiz stored under KEY_SELECTED_QUIZ. onCreate sets
 * the title and starts a daemon Timer ticking each second. At zero, launchSelectedQuiz replaces
 * this screen. onPause drops the timer and onResume starts a new one, with secondsLeft carried
 * across.
 */
package com.wi.usasigns

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.wi.theme.MultiThemeActivity
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class CountdownActivity: MultiThemeActivity() {

	var timer: Timer? = null
		private set
	/**
	 * With a one-second delay and period, 4 shows 3, 2, 1 and 0, opening the quiz after about four
	 * seconds.
	 */
	var secondsLeft = 4


	fun startCountdown() {
		timer = Timer("schedule", true)
		timer?.scheduleAtFixedRate(object: TimerTask() {
			override fun run() {
				// Each tick does its work on a fresh thread
				thread {
					if (secondsLeft > 0) {
						secondsLeft--
					}
					if (secondsLeft == 0) {
						timer?.cancel()
						timer?.purge()

						launchSelectedQuiz()
					}
					// Views must be changed on the main thread, so the new value is posted there.
					runOnUiThread(object: Runnable {
						override fun run() {
							val tvCountdown = findViewById<TextView>(R.id.tvCountdown)
							tvCountdown.text = secondsLeft.toString()
						}
					})
				}
			}
		}, 1000L, 1000L)
	}

	fun launchSelectedQuiz() {
		val pref = MyApplication.prefs
		// Values outside 1 to 3 also open the first quiz.
		val selectedQuiz = pref.getInt("KEY_SELECTED_QUIZ", 1)
		val intent = when (selectedQuiz) {
					1 -> Intent(this, Quiz1Activity::class.java)
					2 -> Intent(this, Quiz2Activity::class.java)
					3 -> Intent(this, Quiz3Activity::class.java)
					else -> Intent(this, Quiz1Activity::class.java)
				}
		startActivity(intent)
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_countdown)

		val pref = MyApplication.prefs
		val selectedQuiz = pref.getInt("KEY_SELECTED_QUIZ", 1)

		val tvTitle = findViewById<TextView>(R.id.tvTitle)
		with (selectedQuiz) {
			val id = when (this) {
				2 -> com.wi.usasigns.R.string.title_activity_test2
				3 -> com.wi.usasigns.R.string.title_activity_test3
				else -> com.wi.usasigns.R.string.title_activity_test1
			}
			tvTitle.setText(resources.getString(id))
		}

		// Start countdown
		startCountdown()
	}

	override fun onPause() {
		super.onPause()
		// Stops ticking while paused; onResume goes on from the seconds left.
		timer?.cancel()
		timer?.purge()
		timer = null
	}

	override fun onResume() {
		super.onResume()
		// onResume also runs just after onCreate, when the timer already exists, so this check
		// avoids starting a second one.
		if (timer == null) startCountdown()
	}
}
