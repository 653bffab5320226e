/*
 * Tests the show scheduler through console commands against a real plugin and server from
 * PluginTest. The first test adds, lists, renumbers and removes schedules. It checks how day lists
 * are parsed and printed and how the next run is computed in the configured timezone, and that an
 * unknown timezone falls back to the system zone. The second test drives the minute ticker by
 * writing the private static lastMinute field of Schedules through reflection, so that the test
 * decides whether the current minute counts as already evaluated.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import tech.talvetix.showcontrol.data.Schedules;

class SchedulesTest extends PluginTest {

    private static final String ZONE = "Asia/Kathmandu";

    @Test
    void schedulesAreAddedListedAndRemoved() {
        plugin.getConfig().set("timezone", ZONE);
        console("sc create demo");
        console("sc create b");
        // "weekends" is stored and echoed as "sat,sun", and the reply names the zone read from the
        // config key set just above.
        assertEquals(List.of("demo will start at 20:30 sat,sun (Asia/Kathmandu)."),
                console("sc schedule add demo 20 30 weekends"));
        // Day names are accepted in any case and as prefixes like "mo". They are printed in week
        // order, so "FRI,mo" lists as "mon,fri" in the checks below.
        console("sc schedule add demo 8 5 FRI,mo");
        // With no day list the schedule is printed as "daily".
        console("sc schedule add b 9 0");
        // A lone "t" is refused and no schedule is added, which is why demo still has only two
        // entries below.
        assertEquals(List.of("Unknown day: t"), console("sc schedule add demo 9 0 t"));
        assertEquals(List.of("The show nope doesn't exist."), console("sc schedule add nope 9 0"));

        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(ZONE));
        // withHour/withMinute keep now's seconds. At 09:00:30 nine equals now, isAfter is false,
        // and the expected next run is tomorrow's 09:00.
        ZonedDateTime nine = now.withHour(9).withMinute(0);
        String next = DateTimeFormatter.ofPattern("EEE dd MMM HH:mm", Locale.ENGLISH)
                .format(nine.isAfter(now) ? nine : nine.plusDays(1));
        List<String> all = console("sc schedule list");
        assertEquals("--- Schedules (Asia/Kathmandu) ---", all.get(0));
        // Only "S" is checked because the next weekend day may be either Saturday or Sunday.
        assertTrue(all.get(1).startsWith("demo #1 20:30 sat,sun - next: S"), all::toString);
        assertTrue(all.get(2).startsWith("demo #2 08:05 mon,fri - next: "), all::toString);
        assertEquals("b #1 09:00 daily - next: " + next, all.get(3));
        // Filtering by show gives the header plus demo's two schedules, so three lines.
        assertEquals(3, console("sc schedule list demo").size());
        // Info must print the same next-run text as the list, taken after the ": " separator.
        assertTrue(console("sc info demo").contains(" #2 08:05 mon,fri - next: " + all.get(2).substring(all.get(2).indexOf(": ") + 2)));

        assertEquals(List.of("Schedule removed."), console("sc schedule remove demo 1"));
        // Removing #1 renumbers the old #2 to #1, so #2 no longer exists. The list below shows the
        // 08:05 entry as #1.
        assertEquals(List.of("That schedule doesn't exist, see /sc schedule list demo."), console("sc schedule remove demo 2"));
        // Renaming a show carries its schedules to the new name, seen as "c #1" below.
        console("sc rename b c");
        assertEquals(List.of("demo #1 08:05 mon,fri", "c #1 09:00 daily"), console("sc schedule list").stream().skip(1)
                .map(l -> l.substring(0, l.indexOf(" - "))).toList());
        console("sc delete demo");
        // Deleting the show drops its schedules as well.
        assertEquals(List.of("No schedules found."), console("sc schedule list demo"));

        plugin.getConfig().set("timezone", "Mars/Base");
        // An unknown zone makes the reply name the system default zone instead, and a warning is
        // logged.
        assertTrue(console("sc schedule add c 1 1").getFirst().endsWith("(" + ZoneId.systemDefault().getId() + ")."));
        assertTrue(server.logs().stream().anyMatch(l -> l.contains("Invalid timezone 'Mars/Base'")));
    }

    @Test
    void theTickerStartsAShowAtItsMinuteInTheConfiguredZoneOnce() throws Exception {
        // Stay clear of a minute's end and of the 5-second start-up window's edge.
        for (int s = ZonedDateTime.now().getSecond(); s >= 57 || (s >= 4 && s <= 7); s = ZonedDateTime.now().getSecond()) {
            Thread.sleep(200);
        }
        plugin.getConfig().set("timezone", ZONE);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(ZONE));
        // Whole minutes since the epoch, the same count lastMinute holds; for example 125 seconds
        // gives minute 2.
        long minute = now.toEpochSecond() / 60;
        console("sc create demo");
        console("sc add demo 5s message all end");
        console("sc schedule add demo " + now.getHour() + " " + now.getMinute() + " "
                + now.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));

        // First evaluation after start-up: only within the minute's first 5 seconds.
        lastMinute(-1);
        // With lastMinute at -1 the first evaluation starts the show only if the current second is
        // at most 5, so the expectation depends on now's second.
        server.tick(20);
        assertEquals(now.getSecond() <= 5, status().startsWith("Status: running"), status());

        console("sc stop demo");
        // Marking the previous minute as last evaluated makes the current minute new, so the show
        // starts whatever the second.
        lastMinute(minute - 1);
        server.tick(20);
        assertTrue(status().startsWith("Status: running"), status());
        assertTrue(server.logs().stream().anyMatch(l -> l.contains("Starting scheduled show demo")));

        // The same minute is not evaluated again.
        console("sc stop demo");
        // Two more seconds of ticks stay within the same minute, so the stopped show is not
        // started again.
        server.tick(40);
        assertEquals("Status: stopped", status());
    }

    private String status() {
        return console("sc info demo").get(1);
    }

    /**
     * The field is static, hence null as the instance for setLong.
     */
    private static void lastMinute(long value) throws ReflectiveOperationException {
        Field field = Schedules.class.getDeclaredField("lastMinute");
        field.setAccessible(true);
        field.setLong(null, value);
    }
}
