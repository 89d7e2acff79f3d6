/*
 * Builds the key list q0 to q175 once at construction, and builds a Question on demand from the
 * Android string-array resource named after an index. Lookup goes through the context's Resources
 * and the application package name.
 */
package com.wi.quiz;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public final class QuestionRepository {
    private final Context context;
    /**
     * Holds 176 entries; getKeys returns this same list, not a copy, so any change a caller makes
     * shows up here.
     */
    private ArrayList<String> keys;
    private ArrayList<Integer> ids;

    public QuestionRepository(Context context) {
        this.context = context;
        this.keys = new ArrayList<>();
        this.ids = new ArrayList<>();
        int index = 0;

        // The bound is inclusive, so the keys run from q0 through q175.
        for(int last = 175; index <= last; ++index) {
            this.keys.add("q" + index);
        }

    }

    // Each question is a string-array resource named "q<index>"; a missing one yields a placeholder.
    public final Question loadQuestion(int index) {
        Resources resources = this.context.getResources();
        // The index is not checked against keys; any index, even a negative one, loads if a
        // resource of that name exists.
        String name = "q" + index;
        Context applicationContext = this.context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // getIdentifier returns 0 when no array resource of this name exists in the package, which
        // selects the placeholder branch.
        int identifier = resources.getIdentifier(name, "array", packageName);
        if (identifier > 0) {
            // The array needs at least six items or indexing throws
            // ArrayIndexOutOfBoundsException; items after index 5 are ignored.
            String[] myData = this.context.getResources().getStringArray(identifier);
            String question = myData[0];
            String answer1 = myData[1];
            String answer2 = myData[2];
            String answer3 = myData[3];
            String answer4 = myData[4];
            String image = myData[5];
            return new Question(question, answer1, answer2, answer3, answer4, image);
        } else {
            return new Question("???", "", "", "", "", "");
        }
    }

    public final ArrayList<String> getKeys() {
        return this.keys;
    }
}
