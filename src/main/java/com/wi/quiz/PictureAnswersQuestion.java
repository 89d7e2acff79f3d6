/*
 * Holds one quiz item whose four answers are image references rather than text, plus the question
 * text, a fixed int for the correct answer and a changeable int for the given answer. Only
 * setGivenAnswer changes an instance after construction. equals, hashCode and toString read all
 * seven fields, so the recorded answer takes part in equality.
 */
package com.wi.quiz;

import java.io.Serializable;
import java.util.Objects;

public final class PictureAnswersQuestion implements Serializable {
    private final String question;
    private final String image1;
    private final String image2;
    private final String image3;
    private final String image4;
    private final int correctAnswer;
    /**
     * The single mutable field. Since equals and hashCode include it, setting it changes both
     * equality and hash; do not change it while the item is stored in a hash-based collection.
     */
    private int givenAnswer;

    /**
     * Argument order is question first, then the four images; values are stored unchecked, and
     * nulls are allowed.
     */
    public PictureAnswersQuestion(String question, String image1, String image2, String image3, String image4, int correctAnswer, int givenAnswer) {
        this.question = question;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.correctAnswer = correctAnswer;
        this.givenAnswer = givenAnswer;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PictureAnswersQuestion) {
                PictureAnswersQuestion other = (PictureAnswersQuestion)o;
                // Objects.equals treats two nulls as equal, so items with the same missing images
                // still match.
                if (Objects.equals(this.question, other.question) && Objects.equals(this.image1, other.image1) && Objects.equals(this.image2, other.image2) && Objects.equals(this.image3, other.image3) && Objects.equals(this.image4, other.image4) && this.correctAnswer == other.correctAnswer && this.givenAnswer == other.givenAnswer) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        // The prefix QuestionType2 is literal text, not derived from the class.
        return "QuestionType2(question=" + this.question + ", image1=" + this.image1 + ", image2=" + this.image2 + ", image3=" + this.image3 + ", image4=" + this.image4 + ", correctAnswer=" + this.correctAnswer + ", givenAnswer=" + this.givenAnswer + ")";
    }

    @Override
    public int hashCode() {
        String value = this.question;
        int image4Hash = 0;
        int questionHash;
        if (value != null) {
            questionHash = value.hashCode();
        } else {
            questionHash = 0;
        }

        value = this.image1;
        int image1Hash;
        if (value != null) {
            image1Hash = value.hashCode();
        } else {
            image1Hash = 0;
        }

        value = this.image2;
        int image2Hash;
        if (value != null) {
            image2Hash = value.hashCode();
        } else {
            image2Hash = 0;
        }

        value = this.image3;
        int image3Hash;
        if (value != null) {
            image3Hash = value.hashCode();
        } else {
            image3Hash = 0;
        }

        value = this.image4;
        if (value != null) {
            image4Hash = value.hashCode();
        }

        // Combines seven values with multiplier 31 and int wraparound. With all strings null,
        // correctAnswer 4 and givenAnswer 4, the result is 4*31+4 = 128.
        return (((((questionHash * 31 + image1Hash) * 31 + image2Hash) * 31 + image3Hash) * 31 + image4Hash) * 31 + this.correctAnswer) * 31 + this.givenAnswer;
    }

    public final String getImage1() {
        return this.image1;
    }

    public final String getImage2() {
        return this.image2;
    }

    public final String getImage3() {
        return this.image3;
    }

    public final String getImage4() {
        return this.image4;
    }

    public final int getCorrectAnswer() {
        return this.correctAnswer;
    }

    public final int getGivenAnswer() {
        return this.givenAnswer;
    }

    public final String getQuestion() {
        return this.question;
    }

    public final void setGivenAnswer(int givenAnswer) {
        this.givenAnswer = givenAnswer;
    }
}
