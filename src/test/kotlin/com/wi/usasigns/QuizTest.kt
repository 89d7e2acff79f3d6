/*
 * Drives all three quizzes through Robolectric with helpers that work for any of them. Kind holds
 * each quiz's screens and view ids, plus a function that gets its builder's questions. Settings
 * are written to the shared preferences before a screen is built. Time passes by sleeping and then
 * idling the main looper, and sounds are watched through ShadowMediaPlayer. Answers are read back
 * as four-letter mark strings, so a single assertion checks all four answers on a page.
 */
package com.wi.usasigns

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.wi.quiz.ImageQuestion
import com.wi.quiz.ImageQuestionAlt
import com.wi.quiz.PictureAnswersQuestion
import com.wi.quiz.PictureQuizBuilder
import com.wi.quiz.TextQuizBuilder
import com.wi.quiz.WordQuizBuilder
import com.wi.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// The quizzes, from the countdown to the results and the review, run from where the app starts
// each, then the rules they rest on.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class QuizTest {
    /**
     * questions is a function so that it reads the builder's list after the quiz screen has loaded
     * it, not when kinds is built.
     */
    private class Kind(val quiz: Class<out AppCompatActivity>, val pager: Int, val bar: Int, val result: Class<out Activity>,
                       val review: Class<out AppCompatActivity>, val reviewPager: Int, val questions: () -> List<Any>)

    private val kinds = listOf(
        Kind(Quiz1Activity::class.java, R.id.containerQuiz1, R.id.progressBarQuiz1, ResultQuiz1Activity::class.java,
            ShowDetailedResultQuiz1Activity::class.java, R.id.containerResultsQuiz1) { WordQuizBuilder.questions },
        Kind(Quiz2Activity::class.java, R.id.containerQuiz2, R.id.progressBarQuiz2, ResultQuiz2Activity::class.java,
            ShowDetailedResultQuiz2Activity::class.java, R.id.containerResultsQuiz2) { PictureQuizBuilder.questions },
        Kind(Quiz3Activity::class.java, R.id.containerQuiz3, R.id.progressBarQuiz3, ResultQuiz3Activity::class.java,
            ShowDetailedResultQuiz3Activity::class.java, R.id.containerResultsQuiz3) { TextQuizBuilder.questions })

    private fun put(key: String, value: Any) = PreferencesHelper.putPreference(MyApplication.prefs, key, value)

    /**
     * Sleeps for real, then idles the main looper so that the work posted in that time runs.
     */
    private fun pass(ms: Long) { Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The action bar title, for example "Question 2 of 10".
     */
    private fun title(a: AppCompatActivity) = a.supportActionBar!!.title.toString()

    /**
     * The right answer's number, 1 to 4. Anything that is not one of the first two types is cast,
     * so any other type throws.
     */
    private fun correct(q: Any) = when (q) { is ImageQuestion -> q.correctAnswer; is PictureAnswersQuestion -> q.correctAnswer; else -> (q as ImageQuestionAlt).correctAnswer }

    /**
     * The answers come in answer order, so answers(q)[correct(q) - 1] is the right one.
     */
    private fun answers(q: Any): List<String> = when (q) {
        is ImageQuestion -> listOf(q.answer1, q.answer2, q.answer3, q.answer4)
        is PictureAnswersQuestion -> listOf(q.image1, q.image2, q.image3, q.image4)
        else -> (q as ImageQuestionAlt).let { listOf(it.answer1, it.answer2, it.answer3, it.answer4) }
    }

    // The view of the page that shows question q.
    private fun page(a: AppCompatActivity, q: Any) =
        a.supportFragmentManager.fragments.first { it.arguments?.getSerializable("question") === q }.view!!

    private val answerTexts = listOf(R.id.cbAnswer1, R.id.cbAnswer2, R.id.cbAnswer3, R.id.cbAnswer4)

    /**
     * The answer views carry the tags "1" to "4".
     */
    private fun tap(page: View, answer: Int) = page.findViewWithTag<View>("$answer").performClick()

    // Per answer 1..4: R marked right, W marked wrong, - plain (checkbox drawable or card colour).
    private fun marks(page: View) = (1..4).joinToString("") {
        val v = page.findViewWithTag<View>("$it")
        val c = v.context
        // A checkbox is identified by the drawable resource it was created from and a card by its
        // colour int; both are then compared in one when.
        val id = if (v is CheckBox) shadowOf(v.buttonDrawable).createdFromResId else (v as CardView).cardBackgroundColor.defaultColor
        // Anything unrecognised becomes "?", so it cannot match any expected string.
        when (id) {
            R.drawable.correct_answered_checkbox_selector, ContextCompat.getColor(c, R.color.correct_answer) -> "R"
            R.drawable.wrong_answered_checkbox_selector, ContextCompat.getColor(c, R.color.wrong_answer) -> "W"
            R.drawable.checkbox_selector, 0 -> "-"
            else -> "?"
        }
    }

    /**
     * expect(2, 3) gives "-RW-" and expect(2) gives "-R--". wrong is checked first, and its
     * default of 0 matches no answer.
     */
    private fun expect(right: Int, wrong: Int = 0) = (1..4).joinToString("") { if (it == wrong) "W" else if (it == right) "R" else "-" }

    private fun sounds(): List<Int> {
        val started = ArrayList<ShadowMediaPlayer>()
        // Registers both sound files as 100 ms clips that prepare at once, so MediaPlayer can load
        // them under the test.
        for (id in listOf(R.raw.ok, R.raw.wrong)) ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://com.wi.usasigns/$id"), ShadowMediaPlayer.MediaInfo(100, 0))
        // Records every player the app creates from this point on.
        ShadowMediaPlayer.setCreateListener { _, shadow -> started.add(shadow) }
        return object : AbstractList<Int>() {
            /**
             * A live view: each read keeps only the players now in the STARTED state, given as
             * their resource ids. What it holds therefore depends on when it is read.
             */
            val playing get() = started.filter { it.state == ShadowMediaPlayer.State.STARTED }
            override val size get() = playing.size
            override fun get(index: Int) = playing[index].sourceResId
        }
    }

    /**
     * Sets the page directly rather than by a drag, so it also works where touch swiping is off.
     */
    private fun swipe(a: Activity, pager: Int, to: Int) { a.findViewById<ViewPager>(pager).currentItem = to }

    /**
     * True when the pager accepts a touch down, meaning it can be swiped; with the timer on, the
     * quizzes refuse it.
     */
    private fun swipeable(a: Activity, pager: Int) =
        a.findViewById<ViewPager>(pager).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))

    // Each quiz: N questions, timer off (no bar, swiping on); an answer locks the question,
    // marks it, plays its sound and 2 s later the next comes; after the last, the results.
    private fun playQuiz(k: Kind, n: Int, shows: (View, Any) -> Unit) {
        // Set up before the quiz is built so the create listener catches its players.
        val played = sounds()
        put("KEY_SOUND_ACTIVE", true)
        val quiz = Robolectric.buildActivity(k.quiz).setup().get()
        val qs = k.questions()
        // The count comes from KEY_AMOUNT_OF_QUESTIONS; quiz 1's test sets none and gets 10.
        assertEquals(n, qs.size)
        assertEquals("Question 1 of $n", title(quiz))
        assertEquals(View.GONE, quiz.findViewById<ProgressBar>(k.bar).visibility)
        assertTrue(swipeable(quiz, k.pager))
        // Only the first two pages are checked, since with a ViewPager's default limit those are
        // the ones that exist when the quiz opens.
        for (q in qs.take(2)) shows(page(quiz, q), q)
        val first = page(quiz, qs[0])
        assertEquals("----", marks(first))
        tap(first, correct(qs[0]))
        assertEquals(expect(correct(qs[0])), marks(first))
        // All four answer views are disabled, so the question cannot take a second answer.
        assertTrue((1..4).none { first.findViewWithTag<View>("$it").isEnabled })
        // Three seconds outlasts the two-second wait before the next question.
        pass(3000)
        assertEquals("Question 2 of $n", title(quiz))
        swipe(quiz, k.pager, n - 1)
        val last = page(quiz, qs[n - 1])
        // Picks the next answer along, wrapping from 4 to 1: correct 2 gives 3 and correct 4 gives
        // 1, so it is never the right answer.
        val wrong = correct(qs[n - 1]) % 4 + 1
        tap(last, wrong)
        assertEquals(expect(correct(qs[n - 1]), wrong), marks(last))
        // One sound per answer, in tap order: ok for the right answer and wrong for the wrong one.
        assertEquals(listOf(R.raw.ok, R.raw.wrong), played)
        pass(3000)
        // After the last answer and its wait, the quiz starts its results screen and finishes.
        next(quiz, k.result)
        assertTrue(quiz.isFinishing)
    }

    // Answers question 1 right and 2 wrong of 3 (sound off: none plays), then ends with halt, OK.
    private fun endedQuiz(k: Kind): ActivityController<out Activity> {
        val played = sounds()
        // Set before building so the quiz makes exactly three questions.
        put("KEY_AMOUNT_OF_QUESTIONS", 3)
        val quizCtl = Robolectric.buildActivity(k.quiz).setup()
        val quiz = quizCtl.get()
        val qs = k.questions()
        tap(page(quiz, qs[0]), correct(qs[0]))
        swipe(quiz, k.pager, 1)
        tap(page(quiz, qs[1]), correct(qs[1]) % 4 + 1)
        // KEY_SOUND_ACTIVE is not set in this path, and no sound plays.
        assertEquals(0, played.size)
        // Halting leaves question 3 unanswered; the results score it as wrong, giving 1 of 3.
        shadowOf(quiz).clickMenuItem(R.id.halt)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // The quiz is paused before its results screen is launched, as the system would do when
        // that screen covers it.
        quizCtl.pause()
        return next(quiz, k.result)
    }

    private fun dialogButton(which: Int) {
        // Takes the newest dialog, which must still be showing, and then checks that the button
        // closed it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    // The rows of a quiz's results, quiz 3's on the screen its show-answers button opens.
    private fun resultRows(k: Kind, results: Activity): Pair<Activity, List<View>> {
        var screen = results
        // Quiz 3's results list has no adapter; its rows are on the details screen behind the
        // show-answers button.
        if (k.quiz == Quiz3Activity::class.java) {
            assertNull(results.findViewById<RecyclerView>(R.id.result_list).adapter)
            results.findViewById<View>(R.id.btnShowAnswers).performClick()
            screen = next(results, ResultQuiz3DetailsActivity::class.java).get()
        }
        // The details screen uses a different list id from the results layout.
        val list = screen.findViewById<RecyclerView>(if (screen === results) R.id.result_list else R.id.detail_result_list)
        return screen to (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun countdownShowsChosenQuizCountsDownAndOpensIt() {
        // Menu rows 2, 3 and 4 open quizzes 1, 2 and 3.
        fun fromMenu(row: Int) = next(mainMenuTap(row).get(), CountdownActivity::class.java)
        for ((row, name) in listOf(2 to R.string.title_activity_test1, 3 to R.string.title_activity_test2)) {
            val c = fromMenu(row)
            assertEquals(c.get().getString(name), c.get().findViewById<TextView>(R.id.tvTitle).text.toString())
            // Paused so this countdown stops before the next one starts.
            c.pause()
        }
        val countdown = fromMenu(4).get()
        assertEquals(countdown.getString(R.string.title_activity_test3), countdown.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The display, looked at every quarter second until the quiz opens, about 4 s on.
        val shown = (1..19).map { pass(250); countdown.findViewById<TextView>(R.id.tvCountdown).text.toString() }
        // distinct keeps the order in which values first appear, so the display must step down
        // without going back. Any leading "4" is left out of the comparison.
        assertEquals(listOf("3", "2", "1", "0"), shown.distinct().dropWhile { it == "4" })
        next(countdown, Quiz3Activity::class.java)
        assertTrue(countdown.isFinishing)
    }

    @Test
    fun countdownPausedGoesOnAfterResume() {
        // Quiz number 2 is what the menu stores for its quiz 2 row, and it leads to Quiz2Activity.
        put("KEY_SELECTED_QUIZ", 2)
        val c = Robolectric.buildActivity(CountdownActivity::class.java).setup()
        pass(1500)
        c.pause()
        // Three paused seconds would have ended a countdown that kept running, yet nothing has
        // started.
        pass(3000)
        assertNull(shadowOf(c.get()).nextStartedActivity)
        c.resume()
        // 1.5 s before the pause plus 3.5 s after it covers the countdown, which then opens quiz
        // 2.
        pass(3500)
        next(c.get(), Quiz2Activity::class.java)
    }

    @Test
    fun quiz1AsksMeaningsOfSignsAndMovesOn() = playQuiz(kinds[0], 10) { p, q ->
        assertEquals(p.context.getString(R.string.meaningOfSign), p.findViewById<TextView>(R.id.tv_question).text.toString())
        // Quiz 1 shows a fixed question text and the sign's image, with the meanings as the answer
        // texts.
        assertNotNull(p.findViewById<ImageView>(R.id.iv_bord_image).drawable)
        assertEquals(answers(q), answerTexts.map { p.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun quiz2AsksSignsOfMeaningsOnCardsAndMovesOn() {
        put("KEY_AMOUNT_OF_QUESTIONS", 5)
        playQuiz(kinds[1], 5) { p, q ->
            assertEquals((q as PictureAnswersQuestion).question, p.findViewById<TextView>(R.id.tv_question_quiz2).text.toString())
            // Quiz 2's answers are four sign images on cards, and each must have loaded.
            assertTrue(listOf(R.id.iv_card1, R.id.iv_card2, R.id.iv_card3, R.id.iv_card4).all { p.findViewById<ImageView>(it).drawable != null })
        }
    }

    @Test
    fun quiz3AsksDrivingQuestionsAndMovesOn() {
        put("KEY_AMOUNT_OF_QUESTIONS", 30)
        playQuiz(kinds[2], 30) { p, q ->
            assertEquals((q as ImageQuestionAlt).question, p.findViewById<TextView>(R.id.tv_question).text.toString())
            // An image shows only when the question's image name is longer than one character.
            assertEquals(q.image.length > 1, p.findViewById<ImageView>(R.id.iv_bord_image).drawable != null)
            assertEquals(answers(q), answerTexts.map { p.findViewById<TextView>(it).text.toString() })
        }
    }

    @Test
    fun timerCountsTenSecondsThenMovesOnInEachQuiz() {
        put("KEY_TIMER_ACTIVE", true)
        // All three quizzes run side by side and share each pass of time.
        val quizzes = kinds.map { Robolectric.buildActivity(it.quiz).setup() }
        for ((k, c) in kinds.zip(quizzes)) {
            assertEquals(View.VISIBLE, c.get().findViewById<ProgressBar>(k.bar).visibility)
            assertFalse(swipeable(c.get(), k.pager))
        }
        pass(3500)
        // At 3.5 s of a ten-second count, each bar must be partway, inside the 10 to 90 band.
        for ((k, c) in kinds.zip(quizzes)) assertTrue(c.get().findViewById<ProgressBar>(k.bar).progress in 10..90)
        // 10.5 s in total runs past the ten seconds, so each quiz has moved on and its bar is
        // full.
        pass(7000)
        for ((k, c) in kinds.zip(quizzes)) {
            assertEquals("Question 2 of 10", title(c.get()))
            assertEquals(100, c.get().findViewById<ProgressBar>(k.bar).progress)
            // Paused so their timers stop.
            c.pause()
        }
    }

    // A pause stops the countdown; on resume it goes on from the seconds left, and after an
    // answer the short delay starts again, so the quiz moves on.
    @Test
    fun pausedQuizGoesOnAfterResume() {
        put("KEY_TIMER_ACTIVE", true)
        val quizzes = kinds.map { Robolectric.buildActivity(it.quiz).setup() }
        pass(3500)
        quizzes.forEach { it.pause() }
        pass(2000)
        quizzes.forEach { it.resume() }
        // The two seconds spent paused must not count, so each bar is still partway.
        for ((k, c) in kinds.zip(quizzes)) assertTrue(c.get().findViewById<ProgressBar>(k.bar).progress in 10..90)
        // 11.3 s of running time in all passes the ten seconds, so question 2 is showing.
        pass(7800)
        for ((k, c) in kinds.zip(quizzes)) {
            assertEquals("Question 2 of 10", title(c.get()))
            // The answer starts the short wait before the next question, and the pause and resume
            // right after it must not lose that wait.
            tap(page(c.get(), k.questions()[1]), 1)
            c.pause().resume()
        }
        pass(3000)
        for (c in quizzes) {
            assertEquals("Question 3 of 10", title(c.get()))
            c.pause()
        }
    }

    @Test
    fun backHomeOrHaltAsksThenOkOpensResultsAndCancelGoesOn() {
        for (k in kinds) {
            val quiz = Robolectric.buildActivity(k.quiz).setup().get()
            // The up arrow is shown, so the home item used below is reachable.
            assertTrue(quiz.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
            quiz.onBackPressed()
            // Cancel keeps the quiz running, as it must again after the up arrow.
            dialogButton(DialogInterface.BUTTON_NEGATIVE)
            shadowOf(quiz).clickMenuItem(android.R.id.home)
            dialogButton(DialogInterface.BUTTON_NEGATIVE)
            assertFalse(quiz.isFinishing)
            assertNull(shadowOf(quiz).nextStartedActivity)
            shadowOf(quiz).clickMenuItem(R.id.halt)
            dialogButton(DialogInterface.BUTTON_POSITIVE)
            next(quiz, k.result)
            assertTrue(quiz.isFinishing)
        }
    }

    @Test
    fun resultsShowScoreAndMarkEveryQuestionAndOpenItsReview() {
        for (k in kinds) {
            val results = endedQuiz(k).get()
            // endedQuiz answered one of the three questions right.
            assertEquals("1 of 3 answered right", results.findViewById<TextView>(R.id.tvScore).text.toString())
            val (screen, rows) = resultRows(k, results)
            // Question 3 was never answered, and it shows in the wrong colour as well.
            assertEquals(listOf(R.color.correct_answer, R.color.wrong_answer, R.color.wrong_answer).map { ContextCompat.getColor(results, it) },
                rows.map { (it.findViewById<View>(R.id.layoutDetailResult).background as ColorDrawable).color })
            rows[1].findViewById<View>(R.id.cvDetailResult).performClick()
            val review = shadowOf(screen).nextStartedActivity
            assertEquals(k.review.name, review.component!!.className)
            // The second row sends index 1.
            assertEquals(1, review.getIntExtra("KEY_SELECTED_RESULT", -1))
        }
    }

    @Test
    fun reviewPagesFromTappedQuestionWithGivenAndRightAnswer() {
        for (k in kinds) {
            val results = endedQuiz(k).get()
            val (screen, rows) = resultRows(k, results)
            rows[1].findViewById<View>(R.id.cvDetailResult).performClick()
            val review = next(screen, k.review).get()
            val qs = k.questions()
            // The review opens at the tapped question, the second.
            assertEquals("Question 2 of 3", title(review))
            // The page marks both the given wrong answer and the right one, as the quiz did.
            assertEquals(expect(correct(qs[1]), correct(qs[1]) % 4 + 1), marks(page(review, qs[1])))
            swipe(review, k.reviewPager, 0)
            assertEquals("Question 1 of 3", title(review))
            assertEquals(expect(correct(qs[0])), marks(page(review, qs[0])))
            swipe(review, k.reviewPager, 2)
            assertEquals("Question 3 of 3", title(review))
            // The unanswered question shows no marks and accepts no answers.
            assertEquals("----", marks(page(review, qs[2])))
            assertTrue((1..4).none { page(review, qs[2]).findViewWithTag<View>("$it").isEnabled })
        }
    }

    @Test
    fun buildersNumberTheRightAnswerAfterShuffling() {
        // 30 per round gives the most questions to check.
        put("KEY_AMOUNT_OF_QUESTIONS", 30)
        val signs = MyApplication.signs
        val all = signs.totalBordenList.indices.map { signs.getBordenEntry(it) }
        WordQuizBuilder.loadQuestions()
        for (q in WordQuizBuilder.questions) {
            // The image ties a word question to its sign: the question is the sign's title and the
            // right answer is its description.
            val sign = all.first { it.image == q.image }
            assertEquals(sign.title, q.question)
            assertEquals(sign.description, answers(q)[q.correctAnswer - 1])
            assertEquals(4, answers(q).toSet().size)
        }
        PictureQuizBuilder.loadQuestions()
        for (q in PictureQuizBuilder.questions) {
            // Quiz 2 is the reverse: the question is the description, and the right answer is that
            // sign's image name.
            assertEquals(all.first { it.description == q.question }.image, answers(q)[q.correctAnswer - 1])
            assertEquals(4, answers(q).toSet().size)
        }
        // All 176 questions, loaded in key order.
        val data = (0..175).map { MyApplication.questions.loadQuestion(it) }
        TextQuizBuilder.loadQuestions()
        for (q in TextQuizBuilder.questions) {
            val d = data.first { it.question == q.question && it.image == q.image }
            // In the data the right answer is answer1. After shuffling, correctAnswer must point
            // to where it landed, and the four answers must be the same set.
            assertEquals(d.answer1, answers(q)[q.correctAnswer - 1])
            assertEquals(setOf(d.answer1, d.answer2, d.answer3, d.answer4), answers(q).toSet())
        }
    }

    @Test
    fun countCorrectCountsOnlyRightAnswers() {
        put("KEY_AMOUNT_OF_QUESTIONS", 5)
        WordQuizBuilder.loadQuestions()
        PictureQuizBuilder.loadQuestions()
        TextQuizBuilder.loadQuestions()
        // For questions 0 to 4 the given answers are right, right, wrong, wrong and 0 for none, so
        // each builder should count 2.
        fun given(i: Int, right: Int) = listOf(right, right, right % 4 + 1, right % 4 + 1, 0)[i]
        WordQuizBuilder.questions.forEachIndexed { i, q -> q.givenAnswer = given(i, q.correctAnswer) }
        PictureQuizBuilder.questions.forEachIndexed { i, q -> q.givenAnswer = given(i, q.correctAnswer) }
        TextQuizBuilder.questions.forEachIndexed { i, q -> q.givenAnswer = given(i, q.correctAnswer) }
        assertEquals(listOf(2, 2, 2), listOf(WordQuizBuilder.countCorrect(), PictureQuizBuilder.countCorrect(), TextQuizBuilder.countCorrect()))
    }
}
