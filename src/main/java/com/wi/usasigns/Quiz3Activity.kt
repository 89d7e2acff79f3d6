/*
 * Runs a sign quiz. The activity loads the question list through TextQuizBuilder and shows one
 * QuestionFragment per question in a pager. It moves forward either when a ten-second countdown
 * runs out or two seconds after an answer. Both delays run on a daemon Timer whose tasks post a
 * message to timerHandler, so nextQuestion runs on the main thread. The timer field is the shared
 * state: stopTimer has to run before a new Timer replaces it, and onPause reads it to tell whether
 * a delay was live. After the last question, or on a confirmed exit, ResultQuiz3Activity opens and
 * this activity finishes.
 */
package com.wi.usasigns

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.wi.quiz.ImageQuestionAlt
import com.wi.quiz.TextQuizBuilder
import com.wi.theme.ColorTheme
import com.wi.theme.MultiThemeActivity
import com.wi.theme.ThemeManager
import com.wi.utils.NonSwipeableViewPager
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class Quiz3Activity : MultiThemeActivity() {

    /**
     * Holds the one live Timer, either the countdown or the two-second delay; null when none is
     * scheduled, which onPause reads as nothing running.
     */
    private var timer: Timer? = null
    /**
     * Read once when the activity is built; onCreate tints the progress bar with its accent colour
     * only when a theme is set.
     */
    private val theme: ColorTheme? = ThemeManager.getCurrentTheme()
    /**
     * Seconds left in the current countdown; the progress bar shows ten times this value, so 10
     * fills it to 100.
     */
    private var secondsLeft = 10
    // Set when onPause stops a running timer, so that onResume starts it again.
    private var timerPaused = false

    /**
     * Only the positive button opens the results; cancel leaves the quiz and any running timer as
     * they were.
     */
    private fun showEndTestDialog() {
        AlertDialog.Builder(this@Quiz3Activity)
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.alert_dialog_end_test)
                .setPositiveButton(R.string.alert_dialog_ok) { _, _ -> openResults() }
                .setNegativeButton(R.string.alert_dialog_cancel, NoOpClickListener)
                .create()
                .show()
    }

    /**
     * Built on the main thread with the activity, so messages sent from the timer threads run
     * nextQuestion there, where the pager may be changed.
     */
    private val timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            nextQuestion()
        }
    }

    // Waits two seconds after an answer before moving on to the next question
    private fun startTimer() {
        timer = Timer("schedule", //Set the name of the timer
                true)  //Set the daemon flag to true)

        // The first tick, at one second, takes counter to 1; the second, at two seconds, takes it
        // to 0, which stops the timer and advances.
        var counter = 2
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                thread {
                    if (counter > 0) {
                        counter--
                    }
                    if (counter <= 0) {
                        // Stopping first keeps a later tick from sending a second message for the
                        // same question.
                        stopTimer()
                        timerHandler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }, 1000, 1000)
    }


    private fun openResults() {
        val newIntent = Intent(this@Quiz3Activity, ResultQuiz3Activity::class.java)
        startActivity(newIntent)
        this.finish()
    }

    /**
     * Does nothing to a null timer; clearing the field marks that no timer is running.
     */
    fun stopTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    /**
     * Moves one page forward and restarts the countdown, or opens the results from the last page;
     * with 20 questions, index 19 goes to the results.
     */
    fun nextQuestion() {
        val pager = findViewById<NonSwipeableViewPager>(R.id.containerQuiz3)
        if (pager.currentItem < TextQuizBuilder.questions.size - 1) {
            pager.currentItem = pager.currentItem + 1
            updateProgressTitle()
            startTimerIfActive()
        } else {
            openResults()
        }
    }

    /**
     * With page index 4 of 20 questions, the question_progress format is filled with 5 and 20.
     */
    fun updateProgressTitle() {
        val pager = findViewById<NonSwipeableViewPager>(R.id.containerQuiz3)
        val currentPage = pager.currentItem + 1
        val size = TextQuizBuilder.questions.size
        val string = resources.getString(R.string.question_progress)
        supportActionBar?.title = String.format(string, currentPage, size)
    }

    fun loadQuestionSet() {
        TextQuizBuilder.loadQuestions()
    }

    /**
     * With the timer preference off no Timer is made here, so a question moves on only after an
     * answer or a swipe.
     */
    fun startTimerIfActive(seconds: Int = 10) {
        val prefs = MyApplication.prefs
        val timerActive = prefs.getBoolean("KEY_TIMER_ACTIVE", false)

        if (timerActive) {
            // Resets the countdown for the new question, the bar full at 100; a resumed one goes
            // on from the seconds it had left.
            secondsLeft = seconds
            val progressBar = findViewById<ProgressBar>(R.id.progressBarQuiz3)
            progressBar.progress = seconds * 10

            timer = Timer("schedule", //Set the name of the timer
                    true)  //Set the daemon flag to true)

            // After a one-second delay it ticks each second; resumed with 4 seconds the bar reads
            // 40, then 30, 20, 10, and at 0 the timer stops and the pager advances.
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    thread {
                        if (secondsLeft > 0) {
                            secondsLeft--
                        }
                        if (secondsLeft <= 0) {
                            stopTimer()
                            timerHandler.obtainMessage(1).sendToTarget()
                        }
                        val target = findViewById<ProgressBar>(R.id.progressBarQuiz3)
                        target.progress = (secondsLeft * 10)
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * Back goes through the end-test dialog instead of leaving at once.
     */
    override fun onBackPressed() {
        showEndTestDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz3)

        loadAd(findViewById<PublisherAdView>(R.id.ad_view_quiz3))

        loadQuestionSet()

        // Set up the ViewPager with the sections adapter.
        val mViewPager = findViewById<NonSwipeableViewPager>(R.id.containerQuiz3)
        mViewPager.adapter = QuestionPagerAdapter(supportFragmentManager)

        // Keeps the title in step with the page, whether nextQuestion or a swipe changed it.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateProgressTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        val prefs = MyApplication.prefs
        val timerActive = prefs.getBoolean("KEY_TIMER_ACTIVE", false)
        // Paging is enabled only when the timer preference is off.
        mViewPager.setPagingEnabled(!timerActive)

        val progressBar = findViewById<ProgressBar>(R.id.progressBarQuiz3)
        // The bar is shown only for a timed quiz.
        progressBar.visibility = if (timerActive) View.VISIBLE else View.GONE
        if (theme != null) {
            progressBar.progressDrawable.setColorFilter(theme.accentColor, PorterDuff.Mode.SRC_IN)
        }

        startTimerIfActive()
        updateProgressTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_quiz, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // The up button and the halt item both go through the same confirmation.
            android.R.id.home -> {
                showEndTestDialog()
                true
            }
            R.id.halt -> {
                showEndTestDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any running countdown so it cannot advance the pager while the activity is paused;
        // onResume starts it again.
        timerPaused = timer != null
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        // An answered question waits its two seconds again; else the countdown goes on.
        if (timerPaused) {
            timerPaused = false
            val pager = findViewById<NonSwipeableViewPager>(R.id.containerQuiz3)
            if (TextQuizBuilder.questions[pager.currentItem].getGivenAnswer() != 0) startTimer() else startTimerIfActive(secondsLeft)
        }
    }

    /**
     * A [FragmentStatePagerAdapter] that returns a fragment for each question.
     */
    inner class QuestionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            // Every entry in the question list has to be an ImageQuestionAlt, or this cast throws.
            return QuestionFragment.newInstance(TextQuizBuilder.questions[i] as ImageQuestionAlt)
        }

        override fun getCount(): Int {
            return TextQuizBuilder.questions.size
        }
    }

    /**
     * Shows one question with its sign image and four answer boxes, and tells the hosting
     * Quiz3Activity when an answer is chosen.
     */
    class QuestionFragment : Fragment() {
        lateinit var cardViews: ArrayList<CardView>
        lateinit var checkBoxes: ArrayList<CheckBox>

        /**
         * Names of zero or one character give no image; otherwise the PNG is read from the borden
         * assets folder and use closes the stream.
         */
        private fun loadBordImage(bordName: String): Drawable? {
            if (bordName.length > 1) {
                return activity!!.assets.open("borden/" + bordName + ".png").use { Drawable.createFromStream(it, null) }
            }
            return null
        }

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_quiz3, container, false)

            // The question is read from the arguments that newInstance set, so it is found again
            // when the fragment is recreated.
            val questionRaw = this.arguments?.getSerializable(questionKey)
            val question = questionRaw as ImageQuestionAlt

            val question_tv = rootView.findViewById<TextView>(R.id.tv_question)
            question_tv.text = question.question

            val imageView = rootView.findViewById<ImageView>(R.id.iv_bord_image)
            imageView.setImageDrawable(loadBordImage(question.image))

            rootView.findViewById<CheckBox>(R.id.cbAnswer1).text = question.answer1
            rootView.findViewById<CheckBox>(R.id.cbAnswer2).text = question.answer2
            rootView.findViewById<CheckBox>(R.id.cbAnswer3).text = question.answer3
            rootView.findViewById<CheckBox>(R.id.cbAnswer4).text = question.answer4

            cardViews = arrayListOf(
                    rootView.findViewById<CardView>(R.id.cv1),
                    rootView.findViewById<CardView>(R.id.cv2),
                    rootView.findViewById<CardView>(R.id.cv3),
                    rootView.findViewById<CardView>(R.id.cv4))

            // Each box is matched to an answer number through its tag, not through its place in
            // this list.
            checkBoxes = arrayListOf(
                    rootView.findViewById<CheckBox>(R.id.cbAnswer1),
                    rootView.findViewById<CheckBox>(R.id.cbAnswer2),
                    rootView.findViewById<CheckBox>(R.id.cbAnswer3),
                    rootView.findViewById<CheckBox>(R.id.cbAnswer4))

            refreshAnswers(question)

            return rootView
        }

        private fun refreshAnswers(question: ImageQuestionAlt) {
            bindCheckBoxes(question)
            updateCheckBoxColors(question)
        }

        /**
         * A given answer of 0 means unanswered, and each box gets a click listener; once answered,
         * all four are disabled so the choice cannot change.
         */
        private fun bindCheckBoxes(question: ImageQuestionAlt) {
            checkBoxes.forEach { cb ->
                if (question.getGivenAnswer() != 0) {
                    cb.isEnabled = false
                } else {
                    cb.setOnClickListener { onAnswerClicked(cb, question) }
                }
            }
        }

        /**
         * With correct answer 3 and given answer 1, box 1 gets the wrong drawable and box 3 the
         * correct one, while 2 and 4 stay plain; with no answer all four stay plain.
         */
        private fun updateCheckBoxColors(question: ImageQuestionAlt) {
            checkBoxes.forEach { cb ->
                val cbNumber = Integer.parseInt(cb.tag as String)

                var checkBoxResId = R.drawable.checkbox_selector
                if (question.getGivenAnswer() == cbNumber) {
                    checkBoxResId =
                            when {
                                question.getCorrectAnswer() != cbNumber -> R.drawable.wrong_answered_checkbox_selector
                                else -> R.drawable.correct_answered_checkbox_selector
                            }
                } else if (question.getCorrectAnswer() == cbNumber &&
                        question.getGivenAnswer() > 0) {
                    checkBoxResId = R.drawable.correct_answered_checkbox_selector
                }
                cb.setButtonDrawable(checkBoxResId)
            }
        }

        /**
         * Records the choice, then locks and recolours the boxes, and swaps any running countdown
         * for the two-second delay; stopTimer runs first so the old Timer is cancelled before its
         * field is overwritten.
         */
        fun onAnswerClicked(cb: CheckBox, question: ImageQuestionAlt) {
            val cbNumber = Integer.parseInt(cb.tag as String)
            val correctAnswer = question.getCorrectAnswer()
            val isCorrect = correctAnswer == cbNumber

            question.setGivenAnswer(cbNumber)

            bindCheckBoxes(question)
            updateCheckBoxColors(question)

            (activity as Quiz3Activity).stopTimer()
            (activity as Quiz3Activity).startTimer()
            playFeedbackSound(isCorrect)
        }

        /**
         * Plays only when the sound preference is on; MediaPlayer.create can return null, so the
         * calls are null-safe, and each player releases itself when done.
         */
        fun playFeedbackSound(correctAnswer: Boolean) {
            val prefs = MyApplication.prefs
            val soundActive = prefs.getBoolean("KEY_SOUND_ACTIVE", false)
            if (soundActive) {
                val media = MediaPlayer.create(activity, if (correctAnswer) R.raw.ok else R.raw.wrong)
                media?.setOnCompletionListener { it.release() }
                media?.start()
            }
        }


        companion object {
            val questionKey = "question"

            /**
             * The question goes in as a Serializable argument under questionKey, which
             * onCreateView reads back.
             */
            fun newInstance(question: ImageQuestionAlt): QuestionFragment {
                val fragment = QuestionFragment()
                val args = Bundle()
                args.putSerializable(questionKey, question)
                fragment.arguments = args
                return fragment
            }
        }
    }
}
