/*
 * Checks the bundled data against the code that reads it. Rounds of the largest size fill up,
 * every sign and question loads, and every image name they give decodes from the borden assets
 * folder.
 */
package com.wi.usasigns

import android.graphics.drawable.Drawable
import com.wi.quiz.PictureQuizBuilder
import com.wi.quiz.WordQuizBuilder
import com.wi.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * open throws if there is no such asset, so a missing image fails the test.
     */
    private fun image(name: String) = Drawable.createFromStream(context.assets.open("borden/$name.png"), null)

    // The builders never reuse a description or image within a round, so the data must hold
    // enough distinct ones for the slider's largest round.
    @Test
    fun roundsOfThirtyQuestionsEnd() {
        PreferencesHelper.putPreference(MyApplication.prefs, "KEY_AMOUNT_OF_QUESTIONS", 30)
        WordQuizBuilder.loadQuestions()
        PictureQuizBuilder.loadQuestions()
        assertEquals(30, WordQuizBuilder.questions.size)
        assertEquals(30, PictureQuizBuilder.questions.size)
        for (q in PictureQuizBuilder.questions) {
            listOf(q.image1, q.image2, q.image3, q.image4).forEach { assertNotNull(image(it)) }
        }
    }

    @Test
    fun everySignHasItsDataAndImage() {
        val signs = MyApplication.signs
        for (i in signs.totalBordenList.indices) {
            val sign = signs.getBordenEntry(i)
            // A sign's category is the one whose first position is the last at or below i. For
            // first positions 0, 12 and 30, i = 15 gives category 1.
            assertEquals(signs.getCategory(signs.firstPositions.indexOfLast { it <= i }), sign.category)
            assertNotNull(sign.title, image(sign.image))
        }
    }

    @Test
    fun everyQuestionLoadsWithFourAnswersAndItsImage() {
        val questions = MyApplication.questions
        // 176 keys; QuizTest loads indices 0 to 175 on the same count.
        assertEquals(176, questions.keys.size)
        for (i in questions.keys.indices) {
            val q = questions.loadQuestion(i)
            assertNotEquals("q$i", "???", q.question)
            // Putting the four answers in a set catches any duplicate, since the set then holds
            // fewer than four.
            assertEquals(q.question, 4, setOf(q.answer1, q.answer2, q.answer3, q.answer4).size)
            // A name of one character or less means the question has no image, and quiz 3 shows
            // none for it.
            if (q.image.length > 1) assertNotNull(q.question, image(q.image))
        }
    }
}
