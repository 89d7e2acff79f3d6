/*
 * Shows a pager of result pages for the text quiz. ResultPagerAdapter makes one ResultFragment for
 * each entry of TextQuizBuilder.questions and passes that question in a Bundle. Each fragment
 * shows an optional asset image, the question text and four answer checkboxes. It then disables
 * the boxes and marks the given and correct answers with selector drawables. The activity opens at
 * the page index taken from the intent and updates the action bar title on each page change. Up
 * navigation closes the activity.
 */
package com.wi.usasigns

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.wi.quiz.TextQuizBuilder
import com.wi.quiz.ImageQuestionAlt
import com.wi.theme.MultiThemeActivity
import com.wi.utils.NonSwipeableViewPager
import java.io.IOException

/**
 * Read-only review of answered TextQuizBuilder questions, one page per question, with the question
 * number and total shown as progress text.
 */
class ShowDetailedResultQuiz3Activity : MultiThemeActivity() {

    class ResultFragment : android.support.v4.app.Fragment() {

        /**
         * The four answer boxes in layout order, set in onCreateView before bindAnswers. Their
         * tags must be numeric strings that give each box's answer number.
         */
        lateinit var checkboxes: ArrayList<CheckBox>

        companion object {
            private var QUESTION_KEY = "question"

            // Serializes the question into the arguments so the fragment can be rebuilt from its
            // Bundle when the pager restores it.
            fun newInstance(question: ImageQuestionAlt): ResultFragment {
                val fragment = ResultFragment()
                val args = Bundle()
                args.putSerializable(QUESTION_KEY, question)
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * Picks a selector for each box. The given box is checked and gets the wrong or correct
         * selector. The correct box also gets the correct selector once an answer exists. All
         * other boxes keep the plain selector. Example: with correct 1 and given 4, box 4 is
         * checked with the wrong selector and box 1 is marked correct. With givenAnswer 0, no box
         * is checked or marked unless a box's tag is 0.
         */
        private fun updateCheckboxes(questionReal: ImageQuestionAlt) {
            for (cb in checkboxes) {
                val cbButtonId = (cb.tag as String).toInt()

                var finalColor = R.drawable.checkbox_selector
                if (questionReal.givenAnswer == cbButtonId) {
                    // Only ever set to true; boxes other than the given answer keep their inflated
                    // state.
                    cb.isChecked = true
                    if (questionReal.correctAnswer != cbButtonId) {
                        finalColor = R.drawable.wrong_answered_checkbox_selector
                    } else {
                        finalColor = R.drawable.correct_answered_checkbox_selector
                    }
                } else if ((questionReal.correctAnswer == cbButtonId) && (questionReal.givenAnswer > 0)) {
                    finalColor = R.drawable.correct_answered_checkbox_selector
                }

                cb.setButtonDrawable(finalColor)
            }
        }

        private fun disableCheckboxes() {
            for (cb in checkboxes) {
                cb.isEnabled = false
            }
        }

        /**
         * Disables every box first so the result cannot be changed, then applies the check marks
         * and selectors.
         */
        private fun bindAnswers(questionReal: ImageQuestionAlt) {
            disableCheckboxes()
            updateCheckboxes(questionReal)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val theView = inflater.inflate(R.layout.fragment_quiz3_results, container, false)

            val argumentsLocal = this.arguments
            // The arguments must hold a ImageQuestionAlt under QUESTION_KEY. Otherwise the non-null
            // cast throws.
            val questionReal = argumentsLocal?.getSerializable(QUESTION_KEY) as ImageQuestionAlt

            val imageName = questionReal.image
            // Names of length 0 or 1 count as no image, and GONE hides the view so it takes no
            // space.
            if (imageName.length > 1) {
                try {
                    // !! throws if the fragment is detached. A missing asset throws IOException,
                    // which is logged, and the view keeps its layout defaults.
                    val ims = this.activity!!.assets.open("borden/" + "$imageName" + ".png")
                    val d = ims.use { Drawable.createFromStream(it, null) }
                    theView.findViewById<ImageView>(R.id.iv_bord_image_result).setImageDrawable(d)
                    theView.findViewById<ImageView>(R.id.iv_bord_image_result).visibility = View.VISIBLE
                } catch (ex: IOException) {
                    Log.e("Pim", "Error:" + ex.message)
                }
            } else {
                theView.findViewById<ImageView>(R.id.iv_bord_image_result).visibility = View.GONE
            }
            val tvInfo = theView.findViewById<TextView>(R.id.tv_bord_info)
            tvInfo.text = questionReal.question

            var cbAnswer = theView.findViewById<CheckBox>(R.id.cbAnswer1_result)
            cbAnswer.text = questionReal.answer1

            cbAnswer = theView.findViewById<CheckBox>(R.id.cbAnswer2_result)
            cbAnswer.text = questionReal.answer2

            cbAnswer = theView.findViewById<CheckBox>(R.id.cbAnswer3_result)
            cbAnswer.text = questionReal.answer3

            cbAnswer = theView.findViewById<CheckBox>(R.id.cbAnswer4_result)
            cbAnswer.text = questionReal.answer4

            // The same four boxes are looked up again and collected in answer order for the
            // binding code.
            val cb1 = theView.findViewById<CheckBox>(R.id.cbAnswer1_result)
            val cb2 = theView.findViewById<CheckBox>(R.id.cbAnswer2_result)
            val cb3 = theView.findViewById<CheckBox>(R.id.cbAnswer3_result)
            val cb4 = theView.findViewById<CheckBox>(R.id.cbAnswer4_result)
            checkboxes = arrayListOf(cb1, cb2, cb3, cb4)

            bindAnswers(questionReal)
            return theView
        }

    }

    /**
     * Page n shows TextQuizBuilder.questions[n], and the page count is that list's size.
     */
    inner class ResultPagerAdapter(fm: android.support.v4.app.FragmentManager) : android.support.v4.app.FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): android.support.v4.app.Fragment {
            // getItem is called to instantiate the fragment for the given page.
            val question = TextQuizBuilder.questions[position]
            return ResultFragment.newInstance(question)
        }

        override fun getCount(): Int {
            val qb = TextQuizBuilder.questions
            val size = qb.size
            return size
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_detailed_result_quiz3)

        // Create the adapter that will return a fragment for each question.
        val mSectionsPagerAdapter =
                ResultPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager: NonSwipeableViewPager? = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz3)
        // !! throws if the layout has no view with this pager id.
        mViewPager!!.adapter = mSectionsPagerAdapter
        findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz3).setPagingEnabled(true)
        findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz3).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The qualified this lets the call reach the activity's updateTitle from inside
                // the anonymous listener.
                this@ShowDetailedResultQuiz3Activity.updateTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }
        })

        // A zero-based page index that defaults to the first page; updateTitle adds 1 when showing
        // it.
        val selectedQuestionNumber = intent.getIntExtra("KEY_SELECTED_RESULT", 0)
        mViewPager.setCurrentItem(selectedQuestionNumber)

        // Covers index 0, where setCurrentItem leaves the page unchanged and onPageSelected does
        // not fire.
        this.updateTitle()
    }

    /**
     * Shows the current index plus one and the question total through the question_progress
     * template. For example, index 0 of 20 questions gives 1 and 20.
     */
    fun updateTitle() {
        val pager = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz3)
        val currentQuestionNumber = pager.currentItem + 1
        val numberOfQuestions = TextQuizBuilder.questions.size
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

        // Up navigation closes the activity and returns true; other items go to the superclass.
        when (id) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
