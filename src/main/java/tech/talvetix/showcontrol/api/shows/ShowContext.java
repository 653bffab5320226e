package tech.talvetix.showcontrol.api.shows;

import org.jetbrains.annotations.Nullable;

/** The show currently firing a trigger, or {@code null}. */
public final class ShowContext {

    @Nullable
    private static Object current;

    private ShowContext() {
    }

    /** Fires {@code action} with {@code owner} as the current context, restoring the previous one (nesting-safe). */
    public static void run(@Nullable Object owner, Runnable action) {
        Object previous = current;
        current = owner;
        try {
            action.run();
        } finally {
            current = previous;
        }
    }

    /** The context active right now, or {@code null} outside a show firing. */
    @Nullable
    public static Object current() {
        return current;
    }
}
