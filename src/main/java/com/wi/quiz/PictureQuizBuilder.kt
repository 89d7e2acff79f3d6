/*
 * Builds a picture quiz. loadQuestions resets the shared question list and the used-image list,
 * reads the question count from preferences (default 10), and builds that many questions. Each
 * question shows a random sign's description and offers its image plus three images not yet used
 * in this load, shuffled. usedImages spans the whole load, so a drawn distractor never repeats an
 * image already added. countCorrect counts the questions whose given answer equals the correct
 * one.
 */
package com.wi.quiz

import com.wi.usasigns.MyApplication
import com.wi.utils.PreferencesHelper
import java.util.Collections
import java.util.Random

/**
 * Builds multiple-choice questions (count from preferences, default 10):
 * word → pick correct image (1 correct + 3 distractors).
 */
object PictureQuizBuilder {

    var questions = ArrayList<PictureAnswersQuestion>()
        private set
    private val usedImages = ArrayList<String>()
    /**
     * This is read once, when the object is first used, so MyApplication.signs must be ready
     * before any call.
     */
    private val imageCount = MyApplication.signs.totalBordenList.size

    private fun buildQuestion(quizAmountAnswers: Int): PictureAnswersQuestion {
        // Pick one random image entry as the correct answer
        val rnd1 = Random(System.nanoTime()).nextInt(imageCount)
        val e = MyApplication.signs.getBordenEntry(rnd1)
        val answer = e.image
        usedImages.add(answer)

        val list = ArrayList<String>()
        list.add(answer)
        // The range 2..quizAmountAnswers adds quizAmountAnswers - 1 distractors: with 4, that is
        // three.
        for (i in 2..quizAmountAnswers) {
            list.add(pickUnusedImage())
        }
        Collections.shuffle(list, Random(System.nanoTime()))

        // This is the 1-based slot of the correct answer: after a shuffle to [x, answer, y, z] it
        // is 2.
        var ansNumber = 1
        for (i in list.indices) {
            if (list[i] == answer) ansNumber = i + 1
        }

        return PictureAnswersQuestion(
            e.description,
            list[0], list[1], list[2], list[3],
            ansNumber, 0
        )
    }

    private fun pickUnusedImage(): String {
        val random = Random(System.nanoTime())
        var rnd: Int
        var candidate: String
        // Draws again until the image is not yet in usedImages, then records it.
        do {
            rnd = random.nextInt(imageCount)
            candidate = MyApplication.signs.getBordenEntry(rnd).image
        } while (usedImages.contains(candidate))
        usedImages.add(candidate)
        return candidate
    }

    val questionList: ArrayList<PictureAnswersQuestion>
        get() = questions

    fun loadQuestions() {
        questions.clear()
        usedImages.clear()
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
