// Stand-in for Brigadier's ImmutableStringReader: only what ShowControl calls; not the library's code.
package com.mojang.brigadier;

/**
 * Brigadier's interface also declares peek(int), getRead(), getRemainingLength() and
 * getTotalLength(), which this stub leaves out.
 */
public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
