/*
 * Builds the three results screens on one shared layout. Each screen reads its quiz builder's
 * current questions and right-answer count and passes them to showResults. Quizzes 1 and 2 list
 * rows that open their own review screen at the tapped row's index. Quiz 3 shows no list and
 * offers a button that opens a separate answers screen instead.
 */
package com.wi.usasigns

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.wi.adapter.ResultImageAdapter
import com.wi.adapter.ResultQuizAdapter
import com.wi.quiz.PictureQuizBuilder
import com.wi.quiz.TextQuizBuilder
import com.wi.quiz.WordQuizBuilder
import com.wi.theme.MultiThemeActivity

// The results of a finished quiz: the score and, where an adapter is given, the answered
// questions, each of which opens the review at that question.
private fun MultiThemeActivity.showResults(title: Int, correct: Int, total: Int, adapter: RecyclerView.Adapter<*>?) {
    // The layout is set first because every lookup below reads from it, and that is why each
    // caller runs super.onCreate before this.
    setContentView(R.layout.activity_result_quiz)
    loadAd(findViewById(R.id.ad_view_result))
    supportActionBar?.title = getString(title)
    // score_text takes the right count and then the total; 1 and 3 give the text that the tests
    // read as "1 of 3 answered right".
    findViewById<TextView>(R.id.tvScore).text = getString(R.string.score_text, correct, total)
    val resultList = findViewById<RecyclerView>(R.id.result_list)
    resultList.layoutManager = LinearLayoutManager(this)
    // A null adapter, which quiz 3 passes, leaves the list empty.
    resultList.adapter = adapter
}

private fun MultiThemeActivity.openReview(review: Class<*>, selectedResult: Int) {
    // The 0-based index goes as the KEY_SELECTED_RESULT extra, so tapping the second row sends 1.
    startActivity(Intent(this, review).putExtra("KEY_SELECTED_RESULT", selectedResult))
}

class ResultQuiz1Activity : MultiThemeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showResults(R.string.title_activity_test1, WordQuizBuilder.countCorrect(), WordQuizBuilder.questions.size,
            ResultImageAdapter(this, WordQuizBuilder.questions) { openReview(ShowDetailedResultQuiz1Activity::class.java, it) })
    }
}

class ResultQuiz2Activity : MultiThemeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showResults(R.string.title_activity_test2, PictureQuizBuilder.countCorrect(), PictureQuizBuilder.questions.size,
            ResultQuizAdapter(this, PictureQuizBuilder.questions) { openReview(ShowDetailedResultQuiz2Activity::class.java, it) })
    }
}

// Quiz 3 lists its answers on ResultQuiz3DetailsActivity, reached through the show-answers button.
class ResultQuiz3Activity : MultiThemeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showResults(R.string.title_activity_test3, TextQuizBuilder.countCorrect(), TextQuizBuilder.questions.size, null)
        val showAnswers = findViewById<View>(R.id.btnShowAnswers)
        // Only this results screen makes the button visible; the other two leave it as the layout
        // sets it.
        showAnswers.visibility = View.VISIBLE
        showAnswers.setOnClickListener { startActivity(Intent(this, ResultQuiz3DetailsActivity::class.java)) }
    }
}
