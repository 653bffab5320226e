// Stand-in for Brigadier's CommandExceptionType: only what ShowControl calls; not the library's code.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
