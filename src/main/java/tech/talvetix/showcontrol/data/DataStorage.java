/*
 * Keeps shows.yml in step with SCAPI's show map. load reads every top-level show name and rebuilds
 * its cues through SCAPI.getTrigger, so all triggers must be registered first. save rewrites one
 * show's whole cue list and writes the file, and delete removes the show's entry. Both do nothing
 * until load has opened the file.
 */
package tech.talvetix.showcontrol.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.utils.YamlFile;

/**
 * Persists the shows in {@code shows.yml}: under each show's name, its cues as time (ms) and
 * trigger command.
 */
public final class DataStorage {

    private static YamlFile file;
    private static boolean loading;

    private DataStorage() {
    }

    /** True while {@link #load()} rebuilds the stored cues. */
    public static boolean isLoading() {
        return loading;
    }

    /**
     * Rebuilds every show from the file. A cue that no longer parses is skipped with a warning;
     * the rest of its show still loads.
     */
    public static void load() {
        file = new YamlFile(ShowControlPlugin.getInstance(), "shows");
        Map<String, Show> shows = SCAPI.getShowsMap();
        shows.clear();
        // Reset in finally, so an exception thrown while reading can't leave the flag stuck at
        // true.
        loading = true;
        try {
            for (String name : file.getFile().getKeys(false)) {
                List<ShowCuePoint> cues = new ArrayList<>();
                for (Map<?, ?> map : file.getFile().getMapList(name)) {
                    try {
                        // YAML may read the time as an Integer or a Long, hence the Number cast; a
                        // missing time or trigger fails here and that cue is skipped.
                        cues.add(new ShowCuePoint(((Number) map.get("time")).longValue(),
                                SCAPI.getTrigger(String.valueOf(map.get("trigger")))));
                    } catch (Exception ex) {
                        ShowControlPlugin.getInstance().getLogger().warning("Skipping cue " + map + " of show "
                                + name + ": " + SCAPI.describeError(ex));
                    }
                }
                // A show keeps its name even when every cue was skipped; the next save of that
                // show writes only the cues that loaded.
                shows.put(name, new Show(name, cues));
            }
        } finally {
            loading = false;
        }
    }

    public static void save(Show show) {
        if (file == null) return;
        List<Map<String, Object>> cues = new ArrayList<>();
        for (ShowCuePoint cue : show.getCuePoints()) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("time", cue.getTime());
            map.put("trigger", cue.getData().toCommandString());
            cues.add(map);
        }
        file.getFile().set(show.getName(), cues);
        file.saveFile();
    }

    public static void delete(String name) {
        if (file == null) return;
        file.getFile().set(name, null);
        file.saveFile();
    }
}
