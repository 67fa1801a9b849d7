package com.norritec.ads.data;

/**
 * Colours of the app wall rows: row background and the text drawn on it.
 */
public class AdsTheme {
    public enum Theme { LIGHT_GRAY }

    int textColor;
    int bgColor;

    public AdsTheme(Theme theme) {
        switch (theme) {
            case LIGHT_GRAY:
            default:
                bgColor = 0xFFE0E0E0;       // light gray
                textColor = 0xFF202020;     // near black, readable on it
                break;
        }
    }

    public int GettextColor() {
        return textColor;
    }

    public int GetbgColor() {
        return bgColor;
    }
}
