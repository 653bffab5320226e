// Stand-in for Brigadier's Message: only what ShowControl calls; not the library's code.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
