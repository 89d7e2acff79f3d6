package com.wi.utils;

import android.graphics.Paint;

// Maps each Paint.Align to the case number used when switching on it.
public final class PaintAlignSwitchMap {
    public static final int[] ALIGN_CASES = new int[Paint.Align.values().length];

    static {
        // Indexed by ordinal, so the mapping holds whatever the enum order is. Unlisted values
        // stay 0.
        ALIGN_CASES[Paint.Align.LEFT.ordinal()] = 1;
        ALIGN_CASES[Paint.Align.CENTER.ordinal()] = 2;
        ALIGN_CASES[Paint.Align.RIGHT.ordinal()] = 3;
    }
}
