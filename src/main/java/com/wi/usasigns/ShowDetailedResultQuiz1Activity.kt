/*
 * Shows quiz results one question per page, with one page for each entry in
 * `WordQuizBuilder.questions`, opening at the index passed as `KEY_SELECTED_RESULT` (0 if absent).
 * Each page is a `ResultFragment` that gets its `ImageQuestion` serialized in its arguments. It
 * shows the sign image from assets, the question text and four disabled checkboxes drawn to mark
 * the given and the correct answer. The action bar title is refreshed on every page selection to
 * show the current position out of the total.
 */
package com.wi.usasigns

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.wi.quiz.WordQuizBuilder
import com.wi.quiz.ImageQuestion
import com.wi.theme.MultiThemeActivity
import com.wi.utils.NonSwipeableViewPager
import java.io.IOException

class ShowDetailedResultQuiz1Activity : MultiThemeActivity() {

    /**
     * `currentItem` is zero-based, so on the third of 10 pages the title is formatted with 3 and
     * 10.
     */
    fun updateTitle() {
        val containerResultsQuiz1 = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz1)
        val currentQuestion = containerResultsQuiz1.currentItem + 1
        val numberOfQuestions = WordQuizBuilder.questions.size
        val title = resources.getString(R.string.question_progress)
        supportActionBar?.let {
            it.setTitle(String.format(title, currentQuestion, numberOfQuestions))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_detailed_result_quiz1)
        val containerResultsQuiz1 = findViewById<NonSwipeableViewPager>(R.id.containerResultsQuiz1)
        containerResultsQuiz1.adapter = ResultsPagerAdapter(supportFragmentManager)
        containerResultsQuiz1.setPagingEnabled(true)
        containerResultsQuiz1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        containerResultsQuiz1.setCurrentItem(intent.getIntExtra("KEY_SELECTED_RESULT", 0))
        // Called directly as well as from the listener, so the title is also set when the start
        // page is 0 and no page change takes place.
        updateTitle()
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
     * The state adapter may destroy fragments that are off screen and recreate them later, and
     * each recreated fragment reads its question back from its arguments.
     */
    inner class ResultsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Items and count both come from WordQuizBuilder.questions, so positions stay valid only
            // while that list is unchanged.
            val question = WordQuizBuilder.questions[position]
            return ResultFragment.createFragment(question)
        }

        override fun getCount(): Int {
            return WordQuizBuilder.questions.size
        }
    }

    class ResultFragment : Fragment() {
        /**
         * Assigned in `onCreateView` before `showAnswers` uses it; any earlier access throws.
         */
        lateinit var checkboxes: ArrayList<CheckBox>

        private fun disableCheckBoxes() {
            for (button in checkboxes) {
                button.isEnabled = false
            }
        }

        /**
         * Each checkbox tag must hold its answer number as a string, and a missing or non-numeric
         * tag makes `parseInt` throw. For example, with given answer 2 and correct answer 3, box 2
         * is checked with the wrong-answer drawable, box 3 gets the correct-answer drawable, and
         * boxes 1 and 4 stay plain. A given answer of 0 or less checks no box and does not
         * highlight the correct one.
         */
        private fun bindAnswers(question : ImageQuestion) {
            for (button in checkboxes) {
                var buttonResource = R.drawable.checkbox_selector
                val buttonId = Integer.parseInt(button.tag as String?)
                if (question.givenAnswer == buttonId) {
                    button.isChecked = true
                    if (question.correctAnswer != buttonId) {
                        buttonResource = R.drawable.wrong_answered_checkbox_selector
                    } else {
                        buttonResource = R.drawable.correct_answered_checkbox_selector
                    }
                } else if (question.correctAnswer == buttonId && question.givenAnswer > 0) {
                    buttonResource = R.drawable.correct_answered_checkbox_selector
                }
                button.setButtonDrawable(buttonResource)
            }
        }

        private fun showAnswers(question : ImageQuestion) {
            // Disabling comes first, so the result page cannot be changed by the user.
            disableCheckBoxes()
            bindAnswers(question)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            // Inflate the layout for this fragment
            val v = inflater.inflate(R.layout.fragment_quiz1_results, container, false)

            // Fails with a cast exception if the fragment was not built through `createFragment`,
            // because then the arguments or the key are missing.
            val question = arguments?.getSerializable(ResultFragment.QUESTION_KEY) as ImageQuestion

            val signName = question.image

            try {
                // `activity!!` throws if the fragment is detached. `use` closes the asset stream,
                // and on an `IOException` the error is only logged and the image view stays empty.
                val `is` = activity!!.assets.open("borden/" + signName + ".png")
                val d = `is`.use { Drawable.createFromStream(it, null) }
                val imageView = v.findViewById<ImageView>(R.id.iv_bord_image_result)
                imageView.setImageDrawable(d)
            } catch (e: IOException) {
                Log.e("Robin", "Error:" + e.message)
            }

            val tvquestion = v.findViewById<TextView>(R.id.tv_question_result)
            tvquestion.text = v.resources.getString(R.string.meaningOfSign)
            val tvbordinfo = v.findViewById<TextView>(R.id.tv_bord_info)
            tvbordinfo.text = question.question

            val rb_answer1 = v.findViewById<CheckBox>(R.id.cbAnswer1_result)
            rb_answer1.text = question.answer1

            val rb_answer2 = v.findViewById<CheckBox>(R.id.cbAnswer2_result)
            rb_answer2.text = question.answer2

            val rb_answer3 = v.findViewById<CheckBox>(R.id.cbAnswer3_result)
            rb_answer3.text = question.answer3

            val rb_answer4 = v.findViewById<CheckBox>(R.id.cbAnswer4_result)
            rb_answer4.text = question.answer4


            // The order must match answer1 to answer4 above. These are the same views looked up a
            // second time.
            checkboxes = arrayListOf<CheckBox>(
                    v.findViewById(R.id.cbAnswer1_result),
                    v.findViewById(R.id.cbAnswer2_result),
                    v.findViewById(R.id.cbAnswer3_result),
                    v.findViewById(R.id.cbAnswer4_result))

            showAnswers(question)

            return v
        }

        companion object {
            /**
             * This key is shared by `createFragment`, which writes it, and `onCreateView`, which
             * reads it back.
             */
            private var QUESTION_KEY = "question"

            /**
             * Passing the question through the arguments bundle rather than a field lets it
             * survive when the system recreates the fragment.
             */
            fun createFragment(question : ImageQuestion) : ResultFragment {
                val fragment = ResultFragment()
                val bundle = Bundle()
                bundle.putSerializable(ResultFragment.QUESTION_KEY, question)
                fragment.arguments = bundle
                return fragment
            }
        }
    }
}
