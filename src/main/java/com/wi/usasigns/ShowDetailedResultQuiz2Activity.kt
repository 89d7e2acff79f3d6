/*
 * Shows a pager of result pages for the picture quiz. ResultPagerAdapter makes one ResultFragment
 * for each entry of PictureQuizBuilder.questions and passes that question in a Bundle. Each
 * fragment fills in the question text and four asset images, then colors the four answer cards to
 * mark the given and correct answers and disables them. The activity opens at the page index taken
 * from the intent, and a page-change listener keeps the action bar title in step with the current
 * page. Up navigation closes the activity.
 */
package com.wi.usasigns

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.wi.quiz.PictureQuizBuilder
import com.wi.quiz.PictureAnswersQuestion
import com.wi.theme.MultiThemeActivity
import com.wi.utils.NonSwipeableViewPager

/**
 * Read-only review of answered PictureQuizBuilder questions, one page per question, with the question
 * number and total shown as progress text.
 */
class ShowDetailedResultQuiz2Activity : MultiThemeActivity() {

    /**
     * Shows one question's result: onCreateView reads the question from its arguments, then
     * bindQuestion sets up and colors the cards.
     */
    class ResultFragment : android.support.v4.app.Fragment() {

        /**
         * The four answer cards in layout order. They are assigned in onCreateView before
         * bindQuestion runs, so calling bindButtons or updateButtonColors earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var buttons: ArrayList<CardView>

        companion object {
            private var QUESTION_KEY = "question"

            // Stores the question as a Serializable argument so the fragment can be rebuilt from
            // its Bundle when the FragmentStatePagerAdapter restores pages.
            fun newInstance(question: PictureAnswersQuestion): ResultFragment {
                val fragment = ResultFragment()
                val args = Bundle()
                args.putSerializable(QUESTION_KEY, question)
                fragment.arguments = args
                return fragment
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val theView = inflater.inflate(R.layout.fragment_quiz2, container, false)

            val argumentsLocal = arguments
            // The arguments must hold a PictureAnswersQuestion under QUESTION_KEY, as newInstance puts it.
            // Otherwise the non-null cast throws.
            val questionReal = argumentsLocal?.getSerializable(QUESTION_KEY) as PictureAnswersQuestion

            val tvQuestion = theView.findViewById<TextView>(R.id.tv_question_quiz2)
            tvQuestion.text = questionReal.question

            // Each image name resolves to an asset under borden/ through loadBorderDrawable; a
            // missing file throws IOException, and nothing in this method catches it.
            theView.findViewById<ImageView>(R.id.iv_card1).setImageDrawable(loadBorderDrawable(questionReal.image1))
            theView.findViewById<ImageView>(R.id.iv_card2).setImageDrawable(loadBorderDrawable(questionReal.image2))
            theView.findViewById<ImageView>(R.id.iv_card3).setImageDrawable(loadBorderDrawable(questionReal.image3))
            theView.findViewById<ImageView>(R.id.iv_card4).setImageDrawable(loadBorderDrawable(questionReal.image4))

            val cv1 = theView.findViewById<CardView>(R.id.cv1_quiz2)
            val cv2 = theView.findViewById<CardView>(R.id.cv2_quiz2)
            val cv3 = theView.findViewById<CardView>(R.id.cv3_quiz2)
            val cv4 = theView.findViewById<CardView>(R.id.cv4_quiz2)
            // The list must be filled before bindQuestion, because bindButtons and
            // updateButtonColors read each card's tag as its answer number.
            buttons = arrayListOf(cv1, cv2, cv3, cv4)

            bindQuestion(questionReal)

            return theView
        }

        /**
         * Records the tapped card's number as the given answer, then rebinds and recolors the
         * cards and plays the matching sound. The tag must be a numeric string: a null tag fails
         * the cast, and a non-numeric one throws NumberFormatException.
         */
        fun onAnswerClicked(cv: CardView, question: PictureAnswersQuestion) {
            val givenAnswer = cv.tag as String
            val givenAnswerAsInt = givenAnswer.toInt()
            val wasCorrectAnswer = (question.correctAnswer == givenAnswerAsInt)
            question.givenAnswer = givenAnswerAsInt
            bindButtons(question)
            updateButtonColors(question)
            playAnswerSound(wasCorrectAnswer)
        }

        /**
         * Colors each card by comparing its tag number with the given and correct answers. The
         * given card gets the wrong or correct color. The correct card is also marked once an
         * answer exists. All other cards get 0, which as an ARGB color is fully transparent.
         * Example: with correct 2 and given 3, card 3 turns the wrong color, card 2 the correct
         * color, and cards 1 and 4 stay transparent. With givenAnswer 0 the second branch never
         * holds, so the correct card stays transparent.
         */
        fun updateButtonColors(question: PictureAnswersQuestion) {
            for (cv in buttons) {
                val buttonId = (cv.tag as String).toInt()

                var finalColor = 0
                if (question.givenAnswer == buttonId) {
                    if (question.correctAnswer != buttonId) {
                        // activity!! throws if the fragment is no longer attached to an activity.
                        finalColor = android.support.v4.content.ContextCompat.getColor(this.activity!!.applicationContext, R.color.wrong_answer)
                    } else {
                        finalColor = android.support.v4.content.ContextCompat.getColor(this.activity!!.applicationContext, R.color.correct_answer)
                    }
                } else if ((question.correctAnswer == buttonId) && (question.givenAnswer > 0)) {
                    finalColor = android.support.v4.content.ContextCompat.getColor(this.activity!!.applicationContext, R.color.correct_answer)
                }

                cv.setCardBackgroundColor(finalColor)
            }
        }

        fun playAnswerSound(wasCorrectAnswer: Boolean) {

            val prefs = MyApplication.prefs

            // Sound plays only when the stored setting is true; a missing key counts as off.
            val soundActive = prefs.getBoolean("KEY_SOUND_ACTIVE", false)

            if (soundActive) {
                val testsoundId = if (wasCorrectAnswer == true) R.raw.ok else R.raw.wrong

                // MediaPlayer.create returns null when no player can be prepared, and then no
                // sound plays. Otherwise the player releases itself once playback completes.
                val sound: MediaPlayer? = MediaPlayer.create(this.activity, testsoundId)
                if (sound != null) {
                    sound.setOnCompletionListener { it.release() }
                    sound.start()
                }
            }
        }

        private fun bindButtons(questionReal: PictureAnswersQuestion) {
            for (cb in buttons) {
                // givenAnswer 0 means unanswered: cards get the click listener. The review is
                // read-only, so every card is disabled, and a disabled view fires no click listener.
                if (questionReal.givenAnswer == 0) {
                    cb.setOnClickListener( {
                        onAnswerClicked(cb, questionReal)
                    })
                }
                cb.isEnabled = false
            }
        }

        /**
         * Sets the cards' click and enabled state first, then their colors, all from the answers
         * stored in the question.
         */
        private fun bindQuestion(questionReal: PictureAnswersQuestion) {
            bindButtons(questionReal)
            updateButtonColors(questionReal)
        }

        private fun loadBorderDrawable(imageName: String): Drawable {
            val ims = this.activity!!.assets.open("borden/" + "$imageName" + ".png")
            // use closes the asset stream even if decoding throws.
            return ims.use { Drawable.createFromStream(it, null) }
        }

    }

    /**
     * Page n shows PictureQuizBuilder.questions[n], and the page count is that list's size.
     */
    inner class ResultPagerAdapter(fm: android.support.v4.app.FragmentManager) : android.support.v4.app.FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): android.support.v4.app.Fragment {
            // getItem is called to instantiate the fragment for the given page.
            val question = PictureQuizBuilder.questions[position]
            return ResultFragment.newInstance(question)
        }

        override fun getCount(): Int {
            val qb = PictureQuizBuilder.questions
            val size = qb.size
            return size
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_detailed_result_quiz2)

        // Create the adapter that will return a fragment for each question.
        val mSectionsPagerAdapter =
                ResultPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager: NonSwipeableViewPager? = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz2)
        // !! throws if the layout has no view with this id.
        mViewPager!!.adapter = mSectionsPagerAdapter
        findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz2).setPagingEnabled(true)
        // Keeps the title in step whenever another page is selected; the two scroll callbacks do
        // nothing.
        findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz2).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }
        })

        // The extra is a zero-based page index that defaults to the first page. updateTitle adds
        // 1, so extra 4 shows question 5.
        val selectedQuestionNumber = intent.getIntExtra("KEY_SELECTED_RESULT", 0)
        mViewPager.setCurrentItem(selectedQuestionNumber)

        // Needed for index 0: setCurrentItem leaves the page unchanged there, so onPageSelected
        // does not fire and the title would stay unset.
        this.updateTitle()
    }

    /**
     * Builds the progress text from the pager's current index plus one and the total number of
     * questions. For example, index 2 of 10 questions formats the template with 3 and 10.
     */
    fun updateTitle() {
        val pager = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz2)
        val currentQuestionNumber = pager.currentItem + 1
        val numberOfQuestions = PictureQuizBuilder.questions.size
        val questionProgressTemplate = this.resources.getString(R.string.question_progress)
        val ab = supportActionBar
        // With no action bar, the progress text is left unset.
        if (ab != null) {
            val finalText = String.format(questionProgressTemplate, currentQuestionNumber, numberOfQuestions)
            ab.setTitle(finalText)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The Up button closes the activity and consumes the event; other items go to the
        // superclass.
        when (id) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
