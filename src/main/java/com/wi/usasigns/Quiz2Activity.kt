/*
 * Runs a picture quiz in which a non-swipeable pager shows one QuestionFragment for each entry in
 * PictureQuizBuilder.questions, and the action bar title follows the current position. When the
 * timer preference is on, a Timer counts down each question; at zero it posts a message to a
 * main-thread Handler, which calls nextQuestion, and after the last question the results screen
 * opens instead. Picking a card records the answer, recolors the cards and starts a two-second
 * timer before the quiz advances. onPause and onResume stop and restart whichever countdown was
 * running, using timerPaused and secondsLeft. Back, home and halt all go through a confirmation
 * dialog.
 */
package com.wi.usasigns

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.wi.quiz.PictureQuizBuilder
import com.wi.quiz.PictureAnswersQuestion
import com.wi.theme.MultiThemeActivity
import com.wi.theme.ThemeManager
import com.wi.utils.NonSwipeableViewPager
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class Quiz2Activity : MultiThemeActivity() {

    /**
     * Seconds left on the current question. The countdown task in restartTimerIfEnabled writes it,
     * and onResume reads it to resume from where the countdown stopped.
     */
    private var secondsLeft = 10
    /**
     * Read once when the activity is constructed; when it is null, onCreate skips tinting the
     * progress bar.
     */
    private val theme = ThemeManager.getCurrentTheme()
    /**
     * The one countdown that may be running, or null when none is; onPause uses this null check to
     * decide whether to resume later.
     */
    private var timer: Timer? = null
    // Set when onPause stops a running timer, so that onResume starts it again.
    private var timerPaused = false
    /**
     * The getter looks the view up on each access, so it works only after setContentView in
     * onCreate.
     */
    private val containerQuiz2 get() = findViewById<NonSwipeableViewPager>(R.id.containerQuiz2)
    private val progressBarQuiz2 get() = findViewById<ProgressBar>(R.id.progressBarQuiz2)

    /**
     * Created on the main thread during construction, so handleMessage runs there; every message
     * advances the quiz, whatever its what value.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            nextQuestion()
        }
    }

    /**
     * OK ends the quiz through openResultActivity; cancel closes the dialog and leaves the quiz
     * running.
     */
    private fun showEndTestDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.alert_dialog_end_test)
                .setPositiveButton(R.string.alert_dialog_ok, DialogInterface.OnClickListener { _, _ -> openResultActivity() })
                .setNegativeButton(R.string.alert_dialog_cancel, NoOpClickListener)
                .create()
                .show()
    }

    /**
     * Post-answer delay that advances the quiz after two ticks, whether or not the timer
     * preference is on. It leaves secondsLeft and the progress bar untouched. Callers stop any
     * running timer first, as onCardSelected does, because this method replaces the timer
     * reference.
     */
    private fun startTimer() {

        // The second argument makes the timer thread a daemon, so it does not keep the process
        // alive.
        timer = Timer("schedule", true)
        // The first tick, after 1000 ms, takes 2 to 1; the second takes 1 to 0 and advances the
        // quiz.
        var remaining = 2

        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The counter reaches zero only once, so the question advances once. stopTimer()
                // then stops any further ticks.
                thread {
                    if (remaining > 0) remaining--
                    if (remaining <= 0) {
                        stopTimer()
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }, 1000, 1000)

    }

    private fun openResultActivity() {
        // finish removes the quiz from the back stack, so pressing back on the results screen does
        // not return here.
        startActivity(Intent(this, ResultQuiz2Activity::class.java))
        finish()
    }

    /**
     * Does nothing when timer is null. cancel stops future runs, purge drops the cancelled tasks,
     * and null tells onPause that no countdown is active.
     */
    fun stopTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun initQuestions() {
        // Must fill PictureQuizBuilder.questions before the pager adapter reads it.
        PictureQuizBuilder.loadQuestions()
    }

    fun updateProgress() {
        // The pager index is zero-based; for item 0 of 20 questions the format gets 1 and 20.
        val cPos = containerQuiz2.currentItem + 1
        val questionsSize = PictureQuizBuilder.questions.size
        val progress = resources.getString(R.string.question_progress)
        val t = supportActionBar
        // The title is set only when an action bar exists.
        if (t != null) t.setTitle(String.format(progress, cPos, questionsSize))
    }

    /**
     * The default of 10 serves a new question; onResume passes the saved secondsLeft. When the
     * preference is off, nothing happens and timer stays null.
     */
    fun restartTimerIfEnabled(seconds: Int = 10) {
        // If timer preference is active, load timer
        val prefs = MyApplication.prefs
        // Read on every call, so a changed preference takes effect at the next question.
        val isTimerActive = prefs.getBoolean("KEY_TIMER_ACTIVE", false)

        if (isTimerActive) {

            // Each question gets 10 seconds, a resumed one the seconds it had left. The bar shows
            // secondsLeft * 10, so 7 seconds left gives 70 and 0 gives an empty bar.
            secondsLeft = seconds
            progressBarQuiz2.progress = seconds * 10

            // Callers arrive here with timer already null, either from nextQuestion after a tick
            // has stopped the timer or from onResume after onPause.
            timer = Timer("schedule", true)
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    thread {
                        // Starting at 10, the tenth tick reaches 0, stops the timer and posts the
                        // advance message.
                        if (secondsLeft > 0) secondsLeft--
                        if (secondsLeft <= 0) {
                            stopTimer()
                            handler.obtainMessage(1).sendToTarget()
                        }
                        // Also runs on the final tick, so the bar shows 0 just before the next
                        // question starts.
                        progressBarQuiz2.progress = secondsLeft * 10
                    }
                }
            }, 1000, 1000)

        }
    }

    // Custom Adapter for Quiz Pager
    inner class QuestionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Each page gets the question at its own index; the fragment keeps that question in its
         * arguments.
         */
        override fun getItem(position: Int): Fragment {
            return QuestionFragment.Companion.newInstance(PictureQuizBuilder.questions[position])
        }

        override fun getCount(): Int {
            return PictureQuizBuilder.questions.size
        }

    }

    /**
     * Back asks for confirmation instead of leaving directly.
     */
    override fun onBackPressed() {
        showEndTestDialog()
    }

    /**
     * initQuestions must run before the adapter is set, because the adapter reads its items and
     * their count from PictureQuizBuilder.questions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz2)

        // Load Ad
        loadAd(findViewById(R.id.ad_view_quiz2) as PublisherAdView)

        // Load Questions
        initQuestions()

        // Setting up pager view
        containerQuiz2.adapter = QuestionPagerAdapter(supportFragmentManager)
        // Keeps the title in step with every page change.
        containerQuiz2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                updateProgress()
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                // nothing
            }

            override fun onPageScrollStateChanged(i: Int) {
                // nothing
            }
        })

        // If timer preference is active, load timer
        val prefs = MyApplication.prefs
        val isTimerActive = prefs.getBoolean("KEY_TIMER_ACTIVE", false)

        // With paging off, only the countdown moves the quiz forward.
        containerQuiz2.setPagingEnabled(!isTimerActive) // If timer active, prevent user from swiping

        // The bar is hidden completely when the timer is off.
        progressBarQuiz2.visibility = if (isTimerActive) View.VISIBLE else View.GONE

        if (theme != null) {
            val accent = theme.accentColor
            // SRC_IN paints the bar's drawable in the theme's accent color.
            progressBarQuiz2.progressDrawable.setColorFilter(accent, android.graphics.PorterDuff.Mode.SRC_IN)
        }

        // Starts only when the preference is on. Otherwise no Timer exists and stopTimer() does
        // nothing.
        restartTimerIfEnabled()

        // Sets the title for the first question.
        updateProgress()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_quiz, menu)
        // Returning true shows the menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId 
        // The up arrow and the halt item both ask before ending the quiz.
        if (id == android.R.id.home || id == R.id.halt) {
            showEndTestDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown so questions do not advance while the screen is paused; onResume
        // starts it again.
        timerPaused = timer != null
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        // An answered question waits its two seconds again; else the countdown goes on.
        if (timerPaused) {
            timerPaused = false
            // A givenAnswer of 0 means unanswered. For example, a question paused with 4 seconds
            // left resumes with the bar at 40 and advances after four more ticks.
            if (PictureQuizBuilder.questions[containerQuiz2.currentItem].givenAnswer != 0) startTimer() else restartTimerIfEnabled(secondsLeft)
        }
    }

    fun nextQuestion() {
        // The last index is size - 1; with 5 questions, index 4 leads to the results instead of
        // another page.
        if (containerQuiz2.currentItem < PictureQuizBuilder.questions.size - 1) {
            containerQuiz2.currentItem = containerQuiz2.currentItem + 1
            updateProgress()
            // Each new question starts with the full 10 seconds.
            restartTimerIfEnabled()
        } else {
            openResultActivity()
        }
    }

    // Fragment to display a question
    class QuestionFragment : Fragment() {

        /**
         * The four answer cards in order cv1 to cv4, set in onCreateView; the methods below need
         * it set first.
         */
        lateinit var buttons: ArrayList<CardView>

        /**
         * Loads a PNG named by the question from the assets folder; use closes the stream. The
         * fragment must be attached, because of activity!!.
         */
        private fun loadCardDrawable(file: String): Drawable {
            return activity!!.assets.open("borden/$file.png").use { Drawable.createFromStream(it, null) }
        }

        /**
         * Unanswered cards get click handlers; once answered, every card is disabled, so a
         * question takes one answer and a recreated page comes back locked.
         */
        private fun bindCardClicks(question: PictureAnswersQuestion) {
            for (cb in buttons) {
                if (question.givenAnswer == 0) {
                    cb.setOnClickListener { onCardSelected(cb, question) }
                } else {
                    cb.isEnabled = false
                }
            }
        }

        private fun bindQuestion(question: PictureAnswersQuestion) {
            bindCardClicks(question)
            updateCardColors(question)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                       savedInstanceState: Bundle?): View? {

            val rootView = inflater.inflate(R.layout.fragment_quiz2, container, false)

            val args = arguments
            // The question comes from the arguments that newInstance stored.
            val question = args?.getSerializable(ARG_QUESTION_KEY) as PictureAnswersQuestion

            // Question
            val tv_question = rootView.findViewById(R.id.tv_question_quiz2) as TextView
            tv_question.text = question.question

            // CardViews
            val iv1 = rootView.findViewById(R.id.iv_card1) as ImageView
            iv1.setImageDrawable(loadCardDrawable(question.image1))

            val iv2 = rootView.findViewById(R.id.iv_card2) as ImageView
            iv2.setImageDrawable(loadCardDrawable(question.image2))

            val iv3 = rootView.findViewById(R.id.iv_card3) as ImageView
            iv3.setImageDrawable(loadCardDrawable(question.image3))

            val iv4 = rootView.findViewById(R.id.iv_card4) as ImageView
            iv4.setImageDrawable(loadCardDrawable(question.image4))

            val cv_ivs = arrayOf(
                    rootView.findViewById(R.id.cv1_quiz2) as CardView,
                    rootView.findViewById(R.id.cv2_quiz2) as CardView,
                    rootView.findViewById(R.id.cv3_quiz2) as CardView,
                    rootView.findViewById(R.id.cv4_quiz2) as CardView)

            buttons = arrayListOf(*cv_ivs)

            bindQuestion(question)

            return rootView
        }

        fun onCardSelected(cv: CardView, question: PictureAnswersQuestion) {
            // Each card's tag holds its answer number as text, so a tag of "3" gives 3.
            val answer = Integer.parseInt(cv.tag as String)
            val correctAnswer = question.correctAnswer == answer
            question.setGivenAnswer(answer)

            // Rebinding after the answer disables all four cards.
            bindCardClicks(question)
            updateCardColors(question)

            // Restart timer
            val quizActivity: Quiz2Activity = (activity as Quiz2Activity)
            // Stopping first replaces any running countdown with the two-second delay before the
            // next question.
            quizActivity.stopTimer()
            quizActivity.startTimer()

            playFeedbackSound(correctAnswer)
        }

        /**
         * The chosen card turns to the wrong color or the correct color; after a wrong pick the
         * correct card is also shown in the correct color. Other cards get 0, a fully transparent
         * color. For example, with correct 2 and given 3, card 3 is wrong, card 2 is correct, and
         * cards 1 and 4 are cleared.
         */
        fun updateCardColors(question: PictureAnswersQuestion) {

            for (cb in buttons) {
                val answer = Integer.parseInt(cb.tag as String)

                var color = 0
                if (question.givenAnswer == answer) {
                    if (question.correctAnswer != answer) {
                        color = ContextCompat.getColor(activity!!.applicationContext, R.color.wrong_answer)
                    } else {
                        color = ContextCompat.getColor(activity!!.applicationContext, R.color.correct_answer)
                    }
                } else if (question.correctAnswer == answer && question.givenAnswer > 0) {
                    color = ContextCompat.getColor(activity!!.applicationContext, R.color.correct_answer)
                }
                cb.setCardBackgroundColor(color)
            }
        }

        fun playFeedbackSound(ok: Boolean) {
            // Check if feedback sound is active
            val prefs = MyApplication.prefs
            // Sound plays only when this preference is on.
            val isFeedbackActive = prefs.getBoolean("KEY_SOUND_ACTIVE", false)

            if (isFeedbackActive) {
                val file = if (ok) R.raw.ok else R.raw.wrong

                // Actual playback
                val mp = MediaPlayer.create(activity, file)
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {

            /**
             * Bundle key under which newInstance stores the question and onCreateView reads it
             * back.
             */
            private var ARG_QUESTION_KEY = "question"

            /**
             * The question is serialized into the arguments, so the fragment can be rebuilt with
             * it when the state pager adapter recreates it.
             */
            fun newInstance(question: PictureAnswersQuestion): QuestionFragment {
                val fragment = QuestionFragment()
                val args = Bundle()
                args.putSerializable(ARG_QUESTION_KEY, question)
                fragment.arguments = args
                return fragment
            }

        }
    }
}
