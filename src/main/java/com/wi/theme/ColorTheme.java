/*
 * Holds one theme's values, all fixed when it is built: the style resource an activity applies and
 * the colour ints resolved from that style, plus a tint. ThemeManager.load makes one per theme at
 * start, and the rest of the code reads them only through the getters.
 */
package com.wi.theme;

/**
 * One colour theme: the style that an activity sets before it is created, and the colours that
 * adapters and views read from it. The key is what the preferences store for the chosen theme.
 */
public final class ColorTheme {
    private final String key;
    private final int style;
    private final int primaryColor;
    private final int primaryDarkColor;
    private final int accentColor;
    /**
     * ThemeManager.load passes the same tint_light colour to every theme, so this is the one value
     * that does not differ between themes.
     */
    private final int backgroundTintColor;

    public ColorTheme(String key, int style, int primaryColor, int primaryDarkColor, int accentColor, int backgroundTintColor) {
        this.key = key;
        this.style = style;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        this.accentColor = accentColor;
        this.backgroundTintColor = backgroundTintColor;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getStyle() {
        return this.style;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final int getPrimaryDarkColor() {
        return this.primaryDarkColor;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    public final int getBackgroundTintColor() {
        return this.backgroundTintColor;
    }
}
