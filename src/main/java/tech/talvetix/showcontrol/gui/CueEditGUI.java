/*
 * Builds a three-row menu for editing one cue of a show. The cue is tracked by its UUID and looked
 * up again through cue() on every render and action, so a cue deleted in the meantime shows up as
 * an empty Optional rather than a stale object. render lays out nudge buttons, a chat prompt for
 * the time, a chat prompt for the trigger, and duplicate, test and delete buttons. Time and
 * trigger changes are stored through show.updatePoint. The back button returns to ShowCueGUI for
 * the same show name.
 */
package tech.talvetix.showcontrol.gui;

import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.shows.ShowContext;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.impl.ShowTrigger;
import tech.talvetix.showcontrol.commands.ArgExpander;
import tech.talvetix.showcontrol.utils.ItemBuilder;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;
import tech.talvetix.showcontrol.utils.inventories.Menu;

/**
 * Single-cue editor: nudge or set the time, re-enter the trigger through chat (the current one
 * can be copied into chat on click via a suggested command), duplicate, test or delete.
 */
public class CueEditGUI extends Menu {

    private final Show show;
    /**
     * Only the ID is kept, so every use reads the cue as the show currently holds it.
     */
    private final UUID cueId;

    public CueEditGUI(final Show show, final UUID cueId) {
        super(3, Msg.parse("<dark_aqua>Edit cue of <show>", Msg.arg("show", show.getName())));
        this.show = show;
        this.cueId = cueId;
    }

    private Optional<ShowCuePoint> cue() {
        return show.getPoint(cueId);
    }

    @Override
    protected void render() {
        final Optional<ShowCuePoint> opt = cue();
        // A missing cue gets only a placeholder and the back button, and the return skips every
        // control that would act on it.
        if (opt.isEmpty()) {
            setItem(13, new ItemBuilder(Material.BARRIER).name("<red>This cue was removed").getItemStack(), null);
            setItem(18, backItem(), e -> back(e.getWhoClicked()));
            return;
        }
        final ShowCuePoint cue = opt.get();

        setItem(10, nudgeItem(-1000L), e -> nudge(-1000L));
        setItem(11, nudgeItem(-100L), e -> nudge(-100L));
        // Slot 13 shows the cue's own item as a summary, with a null handler so clicking it does
        // nothing.
        setItem(13, new ItemBuilder(cue.getGUIItem()).getItemStack(), null);
        setItem(15, nudgeItem(100L), e -> nudge(100L));
        setItem(16, nudgeItem(1000L), e -> nudge(1000L));

        setItem(18, backItem(), e -> back(e.getWhoClicked()));

        setItem(20, new ItemBuilder(Material.CLOCK)
                .name("<yellow>Set time")
                .lore("<gray>Current: <white>" + TimeUtil.makeReadable(cue.getTime()))
                .getItemStack(), e -> {
            // Chat prompts need a Player, so clicks from any other HumanEntity are ignored.
            if (!(e.getWhoClicked() instanceof Player p)) return;
            ChatPrompt.ask(p, "Type the new time (e.g. 1m30.5s or 00:01:30.500):", answer -> {
                try {
                    long time = TimeUtil.toMillis(answer);
                    // The cue is fetched again inside the callback because it may have been
                    // deleted while the player was typing, and in that case nothing is updated.
                    cue().ifPresent(c -> show.updatePoint(c.withTime(time)));
                } catch (IllegalArgumentException ex) {
                    Msg.error(p, ex.getMessage());
                }
                open(p);
            });
        });

        setItem(21, new ItemBuilder(Material.WRITABLE_BOOK)
                .name("<yellow>Edit trigger")
                .lore("<gray>Click to type a new trigger and arguments")
                .getItemStack(), e -> {
            if (!(e.getWhoClicked() instanceof Player p)) return;
            // This is the cue as it was at render time, so the text offered for copying matches
            // what the menu showed.
            final String current = cue.getData().toCommandString();
            Msg.send(p, "<gray>Current: <white><data>",
                    Msg.clickable("data", current, ClickEvent.suggestCommand(current), "Click to copy into chat"));
            ChatPrompt.ask(p, "Type the new trigger with its arguments (click the current one above to copy it):", answer -> {
                final Trigger trigger;
                try {
                    // Any exception from expanding the answer or building the trigger counts as a
                    // failure: the error is described, the menu reopens, and the return keeps the
                    // cue as it was.
                    trigger = SCAPI.getTrigger(ArgExpander.expand(answer, p));
                } catch (Exception ex) {
                    Msg.error(p, "Couldn't create the trigger: <msg>", Msg.arg("msg", SCAPI.describeError(ex)));
                    open(p);
                    return;
                }
                // A ShowTrigger that would start this same show is refused, and the trigger just
                // created is removed rather than stored.
                if (trigger instanceof ShowTrigger st && st.starts(show.getName())) {
                    trigger.remove();
                    Msg.error(p, "A show can't start itself, use /sc start <show> loop instead.");
                } else if (cue().isPresent()) {
                    show.updatePoint(cue().get().withData(trigger));
                } else {
                    // If the cue vanished during the prompt, the new trigger is removed instead of
                    // being attached to nothing.
                    trigger.remove();
                }
                open(p);
            });
        });

        setItem(22, new ItemBuilder(Material.SLIME_BALL)
                .name("<yellow>Duplicate")
                .lore("<gray>Adds a copy at the same time")
                .getItemStack(), e -> {
            try {
                // The copy gets a trigger rebuilt from the command string rather than the
                // original's Trigger object, so the two cues do not share one instance.
                show.addCue(cue.getTime(), SCAPI.getTrigger(cue.getData().toCommandString()));
                Msg.ok(e.getWhoClicked(), "Cue duplicated.");
            } catch (Exception ex) {
                Msg.error(e.getWhoClicked(), "Couldn't duplicate: <msg>", Msg.arg("msg", SCAPI.describeError(ex)));
            }
        });

        setItem(23, new ItemBuilder(Material.LIGHTNING_ROD)
                .name("<yellow>Test")
                .lore("<gray>Trigger this cue now")
                .getItemStack(), e -> {
            try {
                // ShowContext.run runs the trigger with this show as its context, the same as
                // during playback.
                ShowContext.run(show, () -> cue.getData().trigger());
            } catch (Exception ex) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                Msg.error(e.getWhoClicked(), "The cue failed: <msg>", Msg.arg("msg", String.valueOf(ex.getMessage())));
            }
        });

        setItem(26, new ItemBuilder(Material.TNT)
                .name("<red><bold>Delete")
                .lore("<gray>Shift + right-click to delete")
                .getItemStack(), e -> {
            // Plain clicks are ignored, so only shift+right-click deletes the cue and returns to
            // the list.
            if (e.getClick() != ClickType.SHIFT_RIGHT) return;
            show.removePoint(cue);
            back(e.getWhoClicked());
        });
    }

    private void nudge(final long delta) {
        // Adds the delta to the cue's current time, for example 1500 ms nudged by -1000 gives 500
        // ms, and 500 ms gives 0 (never below). The redraw then shows the new value.
        cue().ifPresent(c -> show.updatePoint(c.withTime(Math.max(0, c.getTime() + delta))));
        refresh();
    }

    private static ItemStack nudgeItem(final long delta) {
        final boolean plus = delta > 0;
        // Deltas of 1000 or more are labelled in whole seconds using integer division, so 1000
        // becomes "+1s" and -100 becomes "-100ms".
        return new ItemBuilder(plus ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE)
                .name((plus ? "<green>+" : "<red>-") + (Math.abs(delta) >= 1000 ? Math.abs(delta) / 1000 + "s" : Math.abs(delta) + "ms"))
                .getItemStack();
    }

    private static ItemStack backItem() {
        return new ItemBuilder(Material.ARROW).name("<gold>Back").getItemStack();
    }

    private void back(final HumanEntity who) {
        // Only a Player can be sent back, and ShowCueGUI.open checks again that the show still
        // exists.
        if (who instanceof Player p) {
            ShowCueGUI.open(p, show.getName());
        }
    }

}
