/*
 * Lists the cue points of one show in a paged menu, with a start/stop button on the navigator row.
 * The show is looked up by name through SCAPI every time entries or extras are built, so a show
 * deleted while the menu is open leaves an empty list and no button. Left-clicking an entry opens
 * CueEditGUI, and shift+right-clicking removes the cue and refreshes the list. The static open
 * refuses unknown show names before building the menu.
 */
package tech.talvetix.showcontrol.gui;

import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.utils.ItemBuilder;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.inventories.PaginatedMenu;

/**
 * Lists every cue of a show (left-click opens the editor, shift right-click deletes instantly)
 * and a concrete block on the navigator row starts or stops the show.
 */
public class ShowCueGUI extends PaginatedMenu {

    private final String showName;

    public ShowCueGUI(final String showName) {
        super(5, Msg.parse("<dark_aqua>Show Cue Manager: <show>", Msg.arg("show", showName)));
        this.showName = showName;
    }

    public static void open(final Player player, final String showName) {
        if (SCAPI.getShow(showName).isEmpty()) {
            Msg.error(player, "Show not found!");
            return;
        }
        new ShowCueGUI(showName).open(player);
    }

    @Override
    protected List<Entry> getEntries() {
        final Optional<Show> showOpt = SCAPI.getShow(showName);
        // A show removed since the menu opened gives an empty page instead of an error.
        if (showOpt.isEmpty()) return List.of();
        final Show show = showOpt.get();
        return show.getCuePoints().stream()
                .map(cue -> new Entry(cue.getGUIItem(), e -> {
                    if (!(e.getWhoClicked() instanceof Player player)) return;
                    // Any click other than shift+right or plain left does nothing.
                    if (e.getClick() == ClickType.SHIFT_RIGHT) {
                        show.removePoint(cue);
                        refresh();
                    } else if (e.getClick() == ClickType.LEFT) {
                        new CueEditGUI(show, cue.getCueID()).open(player);
                    }
                }))
                .toList();
    }

    @Override
    protected void renderExtras(final int nav) {
        final Optional<Show> show = SCAPI.getShow(showName);
        if (show.isEmpty()) return;
        // A paused show counts as running, so the button offers Stop, which calls cancel.
        final boolean running = show.get().isRunning() || show.get().isPaused();
        setItem(nav + 6, new ItemBuilder(running ? Material.RED_CONCRETE : Material.LIME_CONCRETE)
                .name(running ? "<red>Stop show" : "<green>Start show")
                .getItemStack(), e -> {
            // running is captured when the button is drawn, so a click acts on the state shown,
            // and refresh then redraws the button with the new state.
            if (running) {
                show.get().cancel();
            } else {
                show.get().start();
            }
            refresh();
        });
    }

}
