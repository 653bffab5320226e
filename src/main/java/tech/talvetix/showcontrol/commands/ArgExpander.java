/*
 * Rewrites a space-separated argument string for one player: each "here" becomes the player's
 * world name followed by x y z, and any run of three coordinate tokens that includes a "~" token
 * becomes absolute numbers. expand walks the tokens once, using isCoordinate to spot triples,
 * resolve to add offsets to the player's position and format to print the results.
 */
package tech.talvetix.showcontrol.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Expands {@code ~[n]} coordinate tokens (Minecraft {@code /tp} style) and {@code here} keywords in show
 * command arguments, relative to the player who authored the command.
 */
public final class ArgExpander {

    private ArgExpander() {
    }

    public static String expand(String args, @Nullable Player player) {
        // Without a player there is no position to resolve against, so the input is only trimmed.
        if (player == null || args.isBlank()) return args.trim();
        String[] tokens = args.trim().split(" +");
        Location loc = player.getLocation();
        double[] base = {loc.getX(), loc.getY(), loc.getZ()};
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.equalsIgnoreCase("here")) {
                out.add(loc.getWorld().getName());
                for (double v : base) out.add(format(v));
            } else if (i + 2 < tokens.length && isCoordinate(tokens[i]) && isCoordinate(tokens[i + 1])
                && isCoordinate(tokens[i + 2])
                && (tokens[i].startsWith("~") || tokens[i + 1].startsWith("~") || tokens[i + 2].startsWith("~"))) {
                // Example: at x=10.5, y=64, z=-3 the tokens "~ ~1 ~-2.25" become "10.5 65 -5.25";
                // a fully absolute triple such as "1 2 3" is left as typed.
                for (int axis = 0; axis < 3; axis++) out.add(resolve(tokens[i + axis], base[axis]));
                // Skips the two tokens consumed together with this one.
                i += 2;
            } else {
                out.add(token);
            }
        }
        return String.join(" ", out);
    }

    private static boolean isCoordinate(String token) {
        return token.matches("~(-?\\d+(\\.\\d+)?)?|-?\\d+(\\.\\d+)?");
    }

    private static String resolve(String token, double base) {
        if (!token.startsWith("~")) return token;
        double offset = token.length() == 1 ? 0 : Double.parseDouble(token.substring(1));
        return format(base + offset);
    }

    private static String format(double value) {
        // Rounds to two decimals and drops ".0" on whole values, so 64.0 prints as "64" and 10.456
        // as "10.46".
        double rounded = Math.round(value * 100.0) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}
