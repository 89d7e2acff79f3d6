/*
 * Holds one quiz item made of an image reference, a question text, four answer texts, an int for
 * the correct answer and an int for the answer given. Every field except the given answer is fixed
 * at construction, and setGivenAnswer is the only mutator. equals, hashCode and toString read all
 * eight fields, so two items match only when their given answers match as well. None of the fields
 * is transient, so Java serialization writes all eight.
 */
package com.wi.quiz;

import java.io.Serializable;
import java.util.Objects;

public final class ImageQuestion implements Serializable {
    private final String image;
    private final String question;
    private final String answer1;
    private final String answer2;
    private final String answer3;
    private final String answer4;
    private final int correctAnswer;
    /**
     * The only non-final field. Because equals and hashCode read it, changing it alters the hash,
     * so an instance must not be changed while it is a key in a hash-based set or map.
     */
    private int givenAnswer;

    /**
     * Stores each argument as passed, with no null or range checks. Null strings still work:
     * equals compares them with Objects.equals and hashCode counts them as 0.
     */
    public ImageQuestion(String image, String question, String answer1, String answer2, String answer3, String answer4, int correctAnswer, int givenAnswer) {
        this.image = image;
        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.correctAnswer = correctAnswer;
        this.givenAnswer = givenAnswer;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            // The class is final, so this test accepts only ImageQuestion itself, which keeps
            // equality symmetric.
            if (o instanceof ImageQuestion) {
                ImageQuestion other = (ImageQuestion)o;
                if (Objects.equals(this.image, other.image) && Objects.equals(this.question, other.question) && Objects.equals(this.answer1, other.answer1) && Objects.equals(this.answer2, other.answer2) && Objects.equals(this.answer3, other.answer3) && Objects.equals(this.answer4, other.answer4) && this.correctAnswer == other.correctAnswer && this.givenAnswer == other.givenAnswer) {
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
        // The label is fixed text, not the class name, so logs show the QuestionType1 prefix.
        return "QuestionType1(image=" + this.image + ", question=" + this.question + ", answer1=" + this.answer1 + ", answer2=" + this.answer2 + ", answer3=" + this.answer3 + ", answer4=" + this.answer4 + ", correctAnswer=" + this.correctAnswer + ", givenAnswer=" + this.givenAnswer + ")";
    }

    @Override
    public int hashCode() {
        String value = this.image;
        int answer4Hash = 0;
        int imageHash;
        if (value != null) {
            imageHash = value.hashCode();
        } else {
            imageHash = 0;
        }

        value = this.question;
        int questionHash;
        if (value != null) {
            questionHash = value.hashCode();
        } else {
            questionHash = 0;
        }

        value = this.answer1;
        int answer1Hash;
        if (value != null) {
            answer1Hash = value.hashCode();
        } else {
            answer1Hash = 0;
        }

        value = this.answer2;
        int answer2Hash;
        if (value != null) {
            answer2Hash = value.hashCode();
        } else {
            answer2Hash = 0;
        }

        value = this.answer3;
        int answer3Hash;
        if (value != null) {
            answer3Hash = value.hashCode();
        } else {
            answer3Hash = 0;
        }

        value = this.answer4;
        if (value != null) {
            answer4Hash = value.hashCode();
        }

        // Folds the eight values with multiplier 31 in the order equals checks them, and wraps on
        // int overflow. With all strings null, correctAnswer 2 and givenAnswer 0 this gives 2*31+0
        // = 62.
        return ((((((imageHash * 31 + questionHash) * 31 + answer1Hash) * 31 + answer2Hash) * 31 + answer3Hash) * 31 + answer4Hash) * 31 + this.correctAnswer) * 31 + this.givenAnswer;
    }

    public final String getAnswer1() {
        return this.answer1;
    }

    public final String getAnswer2() {
        return this.answer2;
    }

    public final String getAnswer3() {
        return this.answer3;
    }

    public final String getAnswer4() {
        return this.answer4;
    }

    public final int getCorrectAnswer() {
        return this.correctAnswer;
    }

    public final int getGivenAnswer() {
        return this.givenAnswer;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getQuestion() {
        return this.question;
    }

    public final void setGivenAnswer(int givenAnswer) {
        this.givenAnswer = givenAnswer;
    }
}
