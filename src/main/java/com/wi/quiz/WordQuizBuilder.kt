/*
 * Builds a word quiz. loadQuestions clears the shared question list and the used-word list, reads
 * the question count from preferences (default 10), and builds that many questions. Each question
 * shows a random sign's image and title, and offers its description plus three descriptions not
 * yet used in this load, shuffled. usedWords spans the whole load, so a drawn distractor never
 * repeats a word already added. countCorrect counts the questions whose given answer equals the
 * correct one.
 */
package com.wi.quiz

import com.wi.usasigns.MyApplication
import com.wi.utils.PreferencesHelper
import java.util.Collections
import java.util.Random

/**
 * Builds multiple-choice questions (count from preferences, default 10):
 * image → pick the correct word (1 correct + 3 distractors).
 */
object WordQuizBuilder {

    var questions = ArrayList<ImageQuestion>()
        private set
    private val usedWords = ArrayList<String>()
    /**
     * This is read once, when the object is first used, so MyApplication.signs must be ready
     * before any call.
     */
    private val wordCount = MyApplication.signs.totalBordenList.size

    private fun buildQuestion(quizAmountAnswers: Int): ImageQuestion {
        // Pick one random word as the correct answer
        val rnd1 = Random(System.nanoTime()).nextInt(wordCount)
        val e = MyApplication.signs.getBordenEntry(rnd1)
        val answer = e.description
        usedWords.add(answer)

        val list = ArrayList<String>()
        list.add(answer)
        // The range 2..quizAmountAnswers adds quizAmountAnswers - 1 distractors: with 4, that is
        // three.
        for (i in 2..quizAmountAnswers) {
            list.add(pickUnusedWord())
        }
        Collections.shuffle(list, Random(System.nanoTime()))

        // This is the 1-based slot of the correct word: after a shuffle to [x, y, answer, z] it is
        // 3.
        var ansNumber = 1
        for (i in list.indices) {
            if (list[i] == answer) ansNumber = i + 1
        }

        return ImageQuestion(
            e.image,
            e.title,
            list[0], list[1], list[2], list[3],
            ansNumber, 0
        )
    }

    private fun pickUnusedWord(): String {
        val random = Random(System.nanoTime())
        var rnd: Int
        var candidate: String
        // Draws again until the description is not yet in usedWords, then records it.
        do {
            rnd = random.nextInt(wordCount)
            candidate = MyApplication.signs.getBordenEntry(rnd).description
        } while (usedWords.contains(candidate))
        usedWords.add(candidate)
        return candidate
    }

    val questionList: ArrayList<ImageQuestion>
        get() = questions

    fun loadQuestions() {
        questions.clear()
        usedWords.clear()
        val n = PreferencesHelper
            .getPreference(MyApplication.prefs, "KEY_AMOUNT_OF_QUESTIONS", 10)
        for (i in 1..n) {
            questions.add(buildQuestion(4))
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
