/*
 * Holds one traffic sign as four immutable strings: title, category, image reference and
 * description. It is a plain value type. equals and hashCode cover all four fields in the same
 * order, and toString prints them under a fixed label.
 */
package com.wi.quiz;

import java.util.Objects;

public final class TrafficSign {
    private final String title;
    private final String category;
    private final String image;
    private final String description;

    /**
     * The arguments are stored as given, with no checks, so any field may be null.
     */
    public TrafficSign(String title, String category, String image, String description) {
        this.title = title;
        this.category = category;
        this.image = image;
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            // The class is final, so only a TrafficSign passes this test.
            if (o instanceof TrafficSign) {
                TrafficSign other = (TrafficSign)o;
                // Objects.equals makes the comparison null-safe: two null descriptions count as
                // equal.
                if (Objects.equals(this.title, other.title) && Objects.equals(this.category, other.category) && Objects.equals(this.image, other.image) && Objects.equals(this.description, other.description)) {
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
        // The prefix Verkeersbord is literal text, not taken from the class name.
        return "Verkeersbord(title=" + this.title + ", category=" + this.category + ", image=" + this.image + ", description=" + this.description + ")";
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        String value = this.title;
        int descriptionHash = 0;
        int titleHash;
        if (value != null) {
            titleHash = value.hashCode();
        } else {
            titleHash = 0;
        }

        value = this.category;
        int categoryHash;
        if (value != null) {
            categoryHash = value.hashCode();
        } else {
            categoryHash = 0;
        }

        value = this.image;
        int imageHash;
        if (value != null) {
            imageHash = value.hashCode();
        } else {
            imageHash = 0;
        }

        value = this.description;
        if (value != null) {
            descriptionHash = value.hashCode();
        }

        // Four string hashes are folded with multiplier 31, wrapping on overflow. A null field
        // adds 0, so a sign with all four fields null hashes to 0.
        return ((titleHash * 31 + categoryHash) * 31 + imageHash) * 31 + descriptionHash;
    }
}
