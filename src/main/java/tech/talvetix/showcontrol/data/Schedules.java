package tech.talvetix.showcontrol.data;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.utils.YamlFile;

/**
 * Persists show schedules in {@code schedules.yml} and runs a ticker that starts scheduled shows at their time
 * of day on the configured days, evaluated in the configured {@code timezone} (see {@link #zone()}).
 */
public final class Schedules {

    /**
     * A show schedule: the time of day ({@code hour}/{@code minute}) and the weekdays ({@code days}) it runs on.
     */
    public record Schedule(String show, int hour, int minute, Set<DayOfWeek> days) {

        /**
         * Hour 7, minute 5, days MONDAY and FRIDAY gives "07:05 mon,fri"; all seven days gives
         * "07:05 daily".
         */
        public String describe() {
            String when = days.size() == 7 ? "daily"
                : days.stream().sorted().map(d -> d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(","));
            return String.format("%02d:%02d %s", hour, minute, when);
        }
    }

    /**
     * Schedules fire at the configured {@code timezone} (default: the system time zone).
     */
    public static ZoneId zone() {
        // Read from the config on every call, including each tick. A missing or blank value uses
        // the system zone; an unparsable one logs a warning and falls back to it.
        String configured = ShowControlPlugin.getInstance().getConfig().getString("timezone", "");
        if (configured == null || configured.isBlank()) return ZoneId.systemDefault();
        try {
            return ZoneId.of(configured);
        } catch (Exception ex) {
            ShowControlPlugin.getInstance().getLogger()
                .warning("Invalid timezone '" + configured + "' in config.yml, using the system timezone.");
            return ZoneId.systemDefault();
        }
    }

    private static final List<Schedule> schedules = new ArrayList<>();
    private static YamlFile file;
    private static BukkitTask task;
    /**
     * Epoch minute last handled by tick(); -1 means no tick has run yet.
     */
    private static long lastMinute = -1;

    private Schedules() {
    }

    public static void load() {
        schedules.clear();
        file = new YamlFile(ShowControlPlugin.getInstance(), "schedules");
        // Tolerant load: a single malformed entry should not prevent the rest from loading.
        for (Map<?, ?> map : file.getFile().getMapList("schedules")) {
            try {
                Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
                // Days must be exact enum names such as "MONDAY". A missing or mistyped days, hour
                // or minute value throws, and the whole entry is skipped.
                for (Object d : (List<?>) map.get("days")) days.add(DayOfWeek.valueOf(String.valueOf(d)));
                schedules.add(new Schedule(String.valueOf(map.get("show")), ((Number) map.get("hour")).intValue(),
                    ((Number) map.get("minute")).intValue(), days));
            } catch (RuntimeException ex) {
                ShowControlPlugin.getInstance().getLogger()
                    .warning("Skipping invalid schedule " + map + ": " + ex.getMessage());
            }
        }
    }

    private static void save() {
        if (file == null) return;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Schedule s : schedules) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("show", s.show());
            map.put("hour", s.hour());
            map.put("minute", s.minute());
            // Written as sorted enum names, the same form load() reads back.
            map.put("days", s.days().stream().sorted().map(DayOfWeek::name).toList());
            out.add(map);
        }
        file.getFile().set("schedules", out);
        file.saveFile();
    }

    /**
     * Parses an optional day specification: {@code weekdays}/{@code weekends}/{@code daily} or a list of day
     * abbreviations (e.g. {@code mon,fri,sat}). Empty input means every day.
     *
     * @throws IllegalArgumentException if a day cannot be recognised.
     */
    public static Set<DayOfWeek> parseDays(String input) {
        // Parts are split on spaces and commas. A day part needs at least two letters and matches
        // by prefix in Monday-first order: "tu" gives TUESDAY, "th" THURSDAY, "sa" SATURDAY, while
        // "t" or "s" is rejected.
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        if (input == null || input.isBlank()) return EnumSet.allOf(DayOfWeek.class);
        for (String part : input.toLowerCase(Locale.ROOT).split("[ ,]+")) {
            switch (part) {
                case "daily", "everyday", "all" -> days.addAll(EnumSet.allOf(DayOfWeek.class));
                case "weekdays" -> days.addAll(EnumSet.range(DayOfWeek.MONDAY, DayOfWeek.FRIDAY));
                case "weekends", "weekend" -> days.addAll(EnumSet.of(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY));
                default -> {
                    DayOfWeek match = Arrays.stream(DayOfWeek.values())
                        .filter(d -> d.name().toLowerCase(Locale.ROOT).startsWith(part)
                            && part.length() >= 2)
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Unknown day: " + part));
                    days.add(match);
                }
            }
        }
        return days;
    }

    public static Schedule add(String show, int hour, int minute, Set<DayOfWeek> days) {
        // Copied so later changes to the caller's set do not reach the stored schedule.
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet.
        Schedule s = new Schedule(show, hour, minute, EnumSet.copyOf(days));
        schedules.add(s);
        save();
        return s;
    }

    /**
     * The index is 1-based within this show's schedules, in insertion order. Removal is by record
     * equality, so the first equal entry goes.
     */
    public static boolean remove(String show, int index) {
        List<Schedule> own = forShow(show);
        if (index < 1 || index > own.size()) return false;
        schedules.remove(own.get(index - 1));
        save();
        return true;
    }

    /**
     * Show names match exactly, case-sensitive.
     */
    public static List<Schedule> forShow(String show) {
        return schedules.stream().filter(s -> s.show().equals(show)).toList();
    }

    public static List<Schedule> all() {
        return Collections.unmodifiableList(schedules);
    }

    public static void renameShow(String from, String to) {
        if (schedules.stream().noneMatch(s -> s.show().equals(from))) return;
        schedules.replaceAll(s -> s.show().equals(from) ? new Schedule(to, s.hour(), s.minute(), s.days()) : s);
        save();
    }

    public static void removeShow(String show) {
        if (schedules.removeIf(s -> s.show().equals(show))) save();
    }

    /**
     * Returns the next occurrence of this schedule in the {@link #zone() configured timezone}. Returns empty if no
     * matching day exists within the next week.
     */
    public static Optional<ZonedDateTime> next(Schedule s) {
        ZonedDateTime now = ZonedDateTime.now(zone());
        // Checks up to seven days ahead so a slot on today's weekday whose time has passed
        // resolves to the same weekday next week.
        for (int i = 0; i <= 7; i++) {
            ZonedDateTime candidate = now.plusDays(i).withHour(s.hour()).withMinute(s.minute())
                .withSecond(0).withNano(0);
            if (candidate.isAfter(now) && s.days().contains(candidate.getDayOfWeek())) {
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }

    public static void startTask() {
        // Cancels any running timer first so repeated calls never leave two tickers running.
        stopTask();
        // Checked once per second (20 ticks); tick() handles each minute only once.
        task = Bukkit.getScheduler().runTaskTimer(ShowControlPlugin.getInstance(), Schedules::tick, 20L, 20L);
    }

    public static void stopTask() {
        if (task != null) task.cancel();
        task = null;
    }

    /**
     * Starts every schedule whose time and weekday match the current minute in the configured timezone. Each
     * minute is evaluated only once.
     */
    private static void tick() {
        ZonedDateTime now = ZonedDateTime.now(zone());
        // Whole minutes since the epoch, e.g. 120 to 179 seconds all map to minute 2.
        long minute = now.toEpochSecond() / 60L;
        if (minute == lastMinute) return; // minute already handled.
        // Marks the first tick since the class was loaded.
        boolean first = lastMinute < 0;
        lastMinute = minute;
        // On the first evaluation after startup, only fire near the start of the minute, so a schedule set to the
        // current minute does not retro-fire on a restart.
        if (first && now.getSecond() > 5) return;
        // Iterates a snapshot so changes to the schedule list while shows start cannot disturb
        // this loop.
        for (Schedule s : List.copyOf(schedules)) {
            if (s.hour() == now.getHour() && s.minute() == now.getMinute()
                && s.days().contains(now.getDayOfWeek())) {
                // A schedule whose show no longer exists only logs a warning and stays stored.
                SCAPI.getShow(s.show()).ifPresentOrElse(
                    show -> {
                        ShowControlPlugin.getInstance().getLogger()
                            .info("Starting scheduled show " + s.show() + " (" + s.describe() + ").");
                        show.start();
                    },
                    () -> ShowControlPlugin.getInstance().getLogger()
                        .warning("Scheduled show " + s.show() + " does not exist.")
                );
            }
        }
    }
}
