package com.wi.quiz

import com.wi.usasigns.MyApplication
import com.wi.utils.PreferencesHelper
import java.util.Collections
import java.util.Random

/**
 * Builds multiple-choice questions (count from preferences, default 10):
 * image + question text → pick the correct answer among the entry's four answers.
 */
object TextQuizBuilder {

    var questions = ArrayList<ImageQuestionAlt>()
        private set
    private val usedTexts = ArrayList<String>()
    private val textCount = MyApplication.questions.keys.size

    private fun buildQuestion(): ImageQuestionAlt {
        // Pick one random entry; its first answer is the correct one
        val rnd1 = Random(System.nanoTime()).nextInt(textCount)
        val e = MyApplication.questions.loadQuestion(rnd1)
        val answer = e.answer1
        usedTexts.add(answer)

        // The entry's own other answers serve as distractors
        val distractors = ArrayList<String>()
        distractors.add(answer)
        distractors.add(e.answer2)
        distractors.add(e.answer3)
        distractors.add(e.answer4)
        Collections.shuffle(distractors, Random(System.nanoTime()))

        // The answer is found again by value after shuffling, 1-based, so index 2 gives 3. If two
        // answers have the same text, the later position wins.
        var ansNumber = 1
        for (i in distractors.indices) {
            if (distractors[i] == answer) ansNumber = i + 1
        }

        return ImageQuestionAlt(
            e.image, e.question,
            distractors[0], distractors[1], distractors[2], distractors[3],
            ansNumber, 0
        )
    }

    val questionList: ArrayList<ImageQuestionAlt>
        get() = questions

    /**
     * The question count comes from preferences, default 10; each question is built on its own.
     */
    fun loadQuestions() {
        questions.clear()
        usedTexts.clear()
        val n = PreferencesHelper
            .getPreference(MyApplication.prefs, "KEY_AMOUNT_OF_QUESTIONS", 10)
        for (i in 1..n) {
            questions.add(buildQuestion())
        }
    }

    fun countCorrect(): Int {
        var correctCounter = 0
        for (question in questions) {
            if (question.givenAnswer == question.correctAnswer) correctCounter++
        }
        return correctCounter
    }
}
