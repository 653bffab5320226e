// Stand-in for Brigadier's Suggestion: only what ShowControl calls; not the library's code.
package com.mojang.brigadier.suggestion;

/** One suggested text, replacing the input from {@link #getStart()} to its end. */
public class Suggestion {
    /**
     * Only a start here; Brigadier's keeps a StringRange and tooltip.
     */
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    @Override
    public String toString() {
        return text;
    }
}
