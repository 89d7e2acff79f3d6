/*
 * Runs a multiple-choice road-sign quiz. A ViewPager shows one QuestionFragment for each entry of
 * WordQuizBuilder.questions, and each fragment draws a sign image from assets and four answer
 * checkboxes. Picking an answer stores its number in the question, recolours the boxes, plays an
 * optional sound and starts a two-second timer; when the timer preference is on, a per-question
 * countdown also runs. Both timers tick on background threads and post to timerHandler, whose
 * message calls showNextQuestion, which either moves to the next page or opens the results. The
 * one timer field is shared by both timers, stopTimer and onPause/onResume.
 */
package com.wi.usasigns

import android.content.DialogInterface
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
import com.wi.quiz.WordQuizBuilder
import com.wi.quiz.ImageQuestion
import com.wi.theme.MultiThemeActivity
import com.wi.theme.ThemeManager
import com.wi.utils.NonSwipeableViewPager
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class Quiz1Activity : MultiThemeActivity() {

    /**
     * May be null; onCreate tints the progress bar only when a theme is returned.
     */
    private val themeColors = ThemeManager.getCurrentTheme()
    private var timer: Timer? = null
    /**
     * Seconds remaining of the current countdown, kept so onResume can continue from it; the bar
     * shows ten times this value, so 7 seconds left gives progress 70.
     */
    private var secondsLeft = 10
    // Set when onPause stops a running timer, so that onResume starts it again.
    private var timerPaused = false
    /**
     * Looked up again through findViewById on every access rather than cached.
     */
    private val containerQuiz1 get() = findViewById<NonSwipeableViewPager>(R.id.containerQuiz1)
    private val progressBarQuiz1 get() = findViewById<ProgressBar>(R.id.progressBarQuiz1)

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread; timer threads post here so that showNextQuestion runs there. The message code
     * is not checked.
     */
    private val timerHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            showNextQuestion()
        }
    }

    /**
     * Page count and content come from the shared WordQuizBuilder.questions; fragments may be
     * destroyed and rebuilt by this adapter, so answer state is kept in each ImageQuestion rather
     * than in the fragment.
     */
    inner class QuestionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return WordQuizBuilder.questions.size
        }

        override fun getItem(position: Int): Fragment =
                QuestionFragment.newInstance(WordQuizBuilder.questions[position])
    }

    class QuestionFragment : Fragment() {
        companion object Keys {
            private var ARG_QUESTION = "question"

            fun newInstance(question: ImageQuestion): QuestionFragment {
                val questionFragment = QuestionFragment()
                val args = Bundle()
                // The question travels in the fragment arguments, so ImageQuestion must be
                // Serializable.
                args.putSerializable(ARG_QUESTION, question)
                questionFragment.arguments = args
                return questionFragment
            }
        }

        lateinit var cardViews:ArrayList<CardView>
        /**
         * Holds answers 1 to 4 in order; each checkbox's tag is its answer number as a string,
         * which updateCheckBoxColors and onAnswerSelected parse with toInt.
         */
        lateinit var checkboxes:ArrayList<CheckBox>

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val root = inflater.inflate(R.layout.fragment_quiz1, container, false)

            // The cast is non-null, so a fragment built without newInstance throws here.
            val question = arguments?.getSerializable(ARG_QUESTION) as ImageQuestion
            root.findViewById<TextView>(R.id.tv_question).text = root.resources.getString(R.string.meaningOfSign)
            root.findViewById<ImageView>(R.id.iv_bord_image).setImageDrawable(loadImage(question.image))
            root.findViewById<CheckBox>(R.id.cbAnswer1).text = question.answer1
            root.findViewById<CheckBox>(R.id.cbAnswer2).text = question.answer2
            root.findViewById<CheckBox>(R.id.cbAnswer3).text = question.answer3
            root.findViewById<CheckBox>(R.id.cbAnswer4).text = question.answer4

            cardViews = arrayListOf(root.findViewById<CardView>(R.id.cv1), root.findViewById<CardView>(R.id.cv2),
                    root.findViewById<CardView>(R.id.cv3), root.findViewById<CardView>(R.id.cv4))
            checkboxes = arrayListOf(root.findViewById<CheckBox>(R.id.cbAnswer1), root.findViewById<CheckBox>(R.id.cbAnswer2),
                    root.findViewById<CheckBox>(R.id.cbAnswer3), root.findViewById<CheckBox>(R.id.cbAnswer4))

            bindQuestion(question)
            return root
        }

        /**
         * Reads assets/borden/<image>.png; use closes the stream even if decoding fails, and
         * activity!! throws if the fragment is detached.
         */
        private fun loadImage(image: String): Drawable {
            // get input stream
            val ims = activity!!.assets.open("borden/$image.png")
            // load image as Drawable
            return ims.use { Drawable.createFromStream(it, null) }
        }

        /**
         * Both steps derive everything from givenAnswer, so a rebuilt page shows an already
         * answered question locked and coloured.
         */
        private fun bindQuestion(question: ImageQuestion) {
            bindAnswerListeners(question)
            updateCheckBoxColors(question)
        }

        /**
         * A givenAnswer of 0 means unanswered; once it is set, every box is disabled, so a
         * question can be answered only once.
         */
        private fun bindAnswerListeners(question: ImageQuestion) {
            checkboxes.forEach { cb ->
                if (question.givenAnswer == 0) {
                    //No answer given, bind the listeners
                    cb.setOnClickListener {
                        onAnswerSelected(cb, question)
                    }
                } else {
                    //Answer given, disable checkboxes
                    cb.isEnabled = false
                }
            }
        }

        /**
         * Example: correctAnswer 2 and givenAnswer 3 make box 3 red, box 2 green and the others
         * default; with givenAnswer 0 all four stay default.
         */
        private fun updateCheckBoxColors(question: ImageQuestion) {
            checkboxes.forEach {
                var drawableId = R.drawable.checkbox_selector
                val cbAnswer = (it.tag as String).toInt()
                if (question.givenAnswer == cbAnswer) {
                    //This is the checkbox answer selected
                    drawableId = if (question.correctAnswer == cbAnswer) {
                        //Show a green checkbox because it is answered correctly
                        R.drawable.correct_answered_checkbox_selector
                    } else {
                        //Show a red checkbox because it is answered wrong
                        R.drawable.wrong_answered_checkbox_selector
                    }
                } else {
                    if (question.correctAnswer == cbAnswer && question.givenAnswer > 0) {
                        //Another answer is selected, highlight the correct one in green
                        drawableId = R.drawable.correct_answered_checkbox_selector
                    }
                }
                it.setButtonDrawable(drawableId)
            }
        }

        /**
         * The answer is stored before rebinding so the boxes lock at once; stopTimer cancels any
         * running countdown before startTimer, so only the two-second timer advances the quiz.
         */
        fun onAnswerSelected(cb: CheckBox, question: ImageQuestion) {
            val cbAnswer: Int = (cb.tag as String).toInt()
            val correctlyAnswered: Boolean = question.correctAnswer == cbAnswer
            question.givenAnswer = cbAnswer
            bindAnswerListeners(question)
            updateCheckBoxColors(question)
            val context = (activity as Quiz1Activity)
            context.stopTimer()
            context.startTimer()
            playAnswerSound(correctlyAnswered)
        }

        /**
         * Plays only when the KEY_SOUND_ACTIVE preference is true, defaulting to off.
         */
        fun playAnswerSound(correct: Boolean) {
            val soundActive: Boolean =
                    MyApplication.prefs.getBoolean("KEY_SOUND_ACTIVE", false)
            if (soundActive) {
                var soundId:Int
                if(correct){
                    soundId = R.raw.ok
                }else{
                    soundId = R.raw.wrong
                }
                // MediaPlayer.create returns null when the player cannot be made, hence the safe
                // calls; the completion listener releases the player after the sound ends.
                val mp: MediaPlayer? =
                        MediaPlayer.create(
                                activity,
                                soundId
                        )
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

    /**
     * Used for Cancel, which only closes the dialog and leaves the quiz running.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private fun showEndTestDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.alert_dialog_end_test)
                .setPositiveButton(
                        R.string.alert_dialog_ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(arg0: DialogInterface, arg1: Int) {
                                openResults()
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel, NoOpClickListener)
                .create()
                .show()
    }

    // Moves on to the next question two seconds after an answer
    private fun startTimer() {
        // The Timer runs on a daemon thread.
        timer = Timer("schedule", true)
        var seconds = 2
        // The first tick comes after one second, so seconds goes 2 to 1, then 1 to 0 on the second
        // tick, about two seconds after the answer, when the timer stops and the handler is told
        // to advance.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                thread {
                    if (seconds > 0) seconds--
                    if (seconds <= 0) {
                        stopTimer()
                        timerHandler.obtainMessage(1).sendToTarget();
                    }
                }
            }
        }, 1000, 1000)
    }

    /**
     * finish removes the quiz from the back stack, so Back from the results does not return to it.
     */
    private fun openResults() {
        startActivity(Intent(this, ResultQuiz1Activity::class.java))
        finish()
    }

    /**
     * Clearing the field lets onPause tell whether a timer was running.
     */
    fun stopTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun updateTitle() {
        val viewPager: NonSwipeableViewPager = containerQuiz1
        // currentItem is zero-based; the first of 20 pages shows 1 and 20 through the
        // question_progress format.
        val currentItem = viewPager.currentItem + 1;
        val totalItems = WordQuizBuilder.questions.size
        val progressTitleFormat = this.resources.getString(R.string.question_progress)
        val actionbar = supportActionBar
        actionbar?.title = String.format(progressTitleFormat, currentItem, totalItems)
    }

    fun loadQuestions() = WordQuizBuilder.loadQuestions()

    /**
     * With KEY_TIMER_ACTIVE off nothing is scheduled and the timer field is left untouched.
     */
    fun startCountdown(seconds: Int = 10) {
        val timerActive: Boolean = MyApplication.prefs.getBoolean("KEY_TIMER_ACTIVE", false)
        if (timerActive) {
            // Each question gets a fresh 10 seconds, a resumed one the seconds it had left; when
            // they have ticked away the quiz moves on by itself.
            secondsLeft = seconds
            progressBarQuiz1.progress = seconds * 10
            // Each call replaces timer, and stopTimer cancels only the stored one, so the previous
            // timer must be cancelled before a new one starts.
            timer = Timer("schedule", true)
            // Starting from 10, secondsLeft reaches 0 on about the tenth one-second tick; the
            // timer then stops, the handler is messaged and the bar is set to 0.
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    thread {
                        if (secondsLeft > 0) secondsLeft--
                        if (secondsLeft <= 0) {
                            stopTimer()
                            timerHandler.obtainMessage(1).sendToTarget()
                        }
                        progressBarQuiz1.progress = secondsLeft * 10
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * Back asks for confirmation instead of leaving the quiz.
     */
    override fun onBackPressed() {
        showEndTestDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz1)

        val adView: PublisherAdView = findViewById(R.id.ad_view_quiz1)
        loadAd(adView)

        // The questions must be loaded before the adapter is set, because the page count comes
        // from WordQuizBuilder.questions.
        loadQuestions()
        val viewPager: NonSwipeableViewPager = containerQuiz1
        viewPager.adapter = QuestionPagerAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                // Nothing to do here.
            }

            override fun onPageSelected(position: Int) {
                updateTitle()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Nothing to do here.
            }
        })

        // Read once here; the same preference decides whether startCountdown does anything.
        val timerActive: Boolean = MyApplication.prefs.getBoolean("KEY_TIMER_ACTIVE", false)

        viewPager.setPagingEnabled(!timerActive)

        if (!timerActive) progressBarQuiz1.visibility = View.GONE else progressBarQuiz1.visibility = View.VISIBLE

        if (themeColors != null) {
            val color = themeColors.getAccentColor()
            progressBarQuiz1.progressDrawable
                    .setColorFilter(
                            color,
                            PorterDuff.Mode
                                    .SRC_IN
                    )
        }

        // onPageSelected does not fire for the first page, so the countdown and title are set up
        // here directly.
        startCountdown()
        updateTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_quiz, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The halt item and the toolbar up arrow both ask before ending the test.
            R.id.halt, android.R.id.home -> {
                showEndTestDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops the timer from advancing questions while the activity is paused;
        // onResume starts it again.
        timerPaused = timer != null
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        // An answered question waits its two seconds again; else the countdown goes on.
        if (timerPaused) {
            timerPaused = false
            // givenAnswer of the current page tells which timer was running when paused.
            if (WordQuizBuilder.questions[containerQuiz1.currentItem].givenAnswer != 0) startTimer() else startCountdown(secondsLeft)
        }
    }

    fun showNextQuestion() {
        val viewPager: NonSwipeableViewPager = containerQuiz1
        // The last index is size - 1; with 20 questions, reaching this on page 19 opens the
        // results instead.
        if (viewPager.currentItem < WordQuizBuilder.questions.size - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1)
            updateTitle()
            // Each new page starts a fresh 10-second countdown.
            startCountdown()
        } else {
            openResults()
        }
    }

}
