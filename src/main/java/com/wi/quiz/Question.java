/*
 * Holds one question as six immutable strings: the question text, four answer texts and an image
 * reference. Unlike the other question types, it has no answer fields and does not implement
 * Serializable. equals and hashCode cover all six strings in the same order, so equal instances
 * always hash alike.
 */
package com.wi.quiz;

import java.util.Objects;

public final class Question {
    private final String question;
    private final String answer1;
    private final String answer2;
    private final String answer3;
    private final String answer4;
    private final String image;

    /**
     * The image comes last here, while ImageQuestion takes it first. QuestionRepository passes
     * array items 0 to 5 in exactly this order.
     */
    public Question(String question, String answer1, String answer2, String answer3, String answer4, String image) {
        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.image = image;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Question) {
                Question other = (Question)o;
                // Null-safe field-by-field comparison; two nulls count as equal.
                if (Objects.equals(this.question, other.question) && Objects.equals(this.answer1, other.answer1) && Objects.equals(this.answer2, other.answer2) && Objects.equals(this.answer3, other.answer3) && Objects.equals(this.answer4, other.answer4) && Objects.equals(this.image, other.image)) {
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
        // The prefix Vraag is fixed text, independent of the class name.
        return "Vraag(question=" + this.question + ", answer1=" + this.answer1 + ", answer2=" + this.answer2 + ", answer3=" + this.answer3 + ", answer4=" + this.answer4 + ", image=" + this.image + ")";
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

    public final String getImage() {
        return this.image;
    }

    public final String getQuestion() {
        return this.question;
    }

    @Override
    public int hashCode() {
        String value = this.question;
        int imageHash = 0;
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
        int answer4Hash;
        if (value != null) {
            answer4Hash = value.hashCode();
        } else {
            answer4Hash = 0;
        }

        value = this.image;
        if (value != null) {
            imageHash = value.hashCode();
        }

        // Multiplier 31 in field order, with overflow wrapping. A null field adds 0, so a Question
        // whose six strings are all null hashes to 0.
        return ((((questionHash * 31 + answer1Hash) * 31 + answer2Hash) * 31 + answer3Hash) * 31 + answer4Hash) * 31 + imageHash;
    }
}
