/*
 * Converts between user-written durations and milliseconds. toMillis tries the clock form first,
 * then a run of number-unit pairs that must follow each other without gaps and cover the whole
 * string. makeReadable writes the unit form, so its output parses back.
 */
package tech.talvetix.showcontrol.utils;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes durations: 5s, 1m30s, 1m30.5s, 500ms, 20t (game ticks), 00:01:30 or
 * 00:01:30.500, each with an optional leading minus.
 */
public final class TimeUtil {
    private static final Pattern UNITS = Pattern.compile("(\\d+(?:\\.\\d+)?)(ms|h|m|s|t)");
    /**
     * With two parts the clock reads minutes:seconds, so "01:30" is 90 000 ms, and 00:01:30.500 is
     * 90 500 ms.
     */
    private static final Pattern CLOCK = Pattern.compile("(?:(\\d+):)?(\\d{1,2}):(\\d{1,2}(?:\\.\\d{1,3})?)");
    private static final long MS_PER_TICK = 50L;

    private TimeUtil() {
    }

    public static long toMillis(String input) {
        String value = input.trim().toLowerCase(Locale.ROOT);
        boolean negative = value.startsWith("-");
        if (negative) value = value.substring(1);

        Matcher clock = CLOCK.matcher(value);
        if (clock.matches()) {
            long hours = clock.group(1) == null ? 0 : Long.parseLong(clock.group(1));
            long ms = hours * 3_600_000L + Long.parseLong(clock.group(2)) * 60_000L
                    + millis(clock.group(3), 1000);
            return negative ? -ms : ms;
        }

        Matcher units = UNITS.matcher(value);
        long ms = 0;
        int end = 0;
        // Each match must start where the last one ended: "1m30s" gives 60 000 + 30 000 ms, while
        // "1m 30s" stops after 1m and fails the length check below.
        while (!value.isEmpty() && units.find() && units.start() == end) {
            ms += millis(units.group(1), switch (units.group(2)) {
                case "h" -> 3_600_000L;
                case "m" -> 60_000L;
                case "s" -> 1000L;
                case "t" -> MS_PER_TICK;
                default -> 1L;
            });
            end = units.end();
        }
        if (end == 0 || end != value.length()) {
            throw new IllegalArgumentException("Invalid time '" + input + "'");
        }
        return negative ? -ms : ms;
    }

    private static long millis(String number, long unit) {
        // BigDecimal keeps decimals exact, then any fraction of a ms is dropped: "1.0005s" gives
        // 1000.
        return new BigDecimal(number).multiply(BigDecimal.valueOf(unit)).longValue();
    }

    /** Milliseconds in game ticks, 20 a second. */
    public static long toTicks(long ms) {
        // Integer division truncates toward zero: 125 ms is 2 ticks, and -125 ms is -2.
        return ms / MS_PER_TICK;
    }

    /** A duration as {@link #toMillis(String)} reads it back, e.g. 1m30.5s, 500ms or -1s. */
    public static String makeReadable(long ms) {
        String sign = ms < 0 ? "-" : "";
        long abs = Math.abs(ms);
        if (abs < 1000) return sign + abs + (abs == 0 ? "s" : "ms");
        StringBuilder out = new StringBuilder(sign);
        long hours = abs / 3_600_000L;
        long minutes = abs / 60_000L % 60;
        long rest = abs % 60_000L;
        if (hours > 0) out.append(hours).append('h');
        if (minutes > 0) out.append(minutes).append('m');
        // For 90 500 ms the rest of 30 500 becomes 30.5; toPlainString keeps 10.000 from printing
        // as 1E+1 after the zeros are stripped.
        if (rest > 0) out.append(BigDecimal.valueOf(rest, 3).stripTrailingZeros().toPlainString()).append('s');
        return out.toString();
    }
}
