/*
 * Sets the lit state of the block at a location, first turning it into a redstone lamp when it
 * cannot be lit. The constructor reads a location and an on/off state. trigger() resolves the
 * location and logs and returns when it is unavailable; otherwise it updates the block.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Lightable;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.data.DataStorage;

@TriggerIdentifier(value = "light", item = Material.REDSTONE_LAMP, minArgs = 2, argDesc = "<location> <on|off>")
public class LightTrigger extends Trigger {
    private final ShowLocation location;
    private final boolean state;

    public LightTrigger() {
        this.location = null;
        this.state = false;
    }

    public LightTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader read = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.location = read.nextLocation();
        // During loading the state is parsed leniently, not through nextBool. true, on, yes or 1,
        // in any case, mean lit, and every other word means unlit.
        if (DataStorage.isLoading()) {
            String value = read.next("state").toLowerCase(Locale.ROOT);
            this.state = value.equals("true") || value.equals("on") || value.equals("yes") || value.equals("1");
        } else {
            this.state = read.nextBool("state");
        }
    }

    @Override
    public void trigger() {
        Location loc = location.resolve();
        if (loc == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Light location " + location + " is not available.");
            return;
        }
        setLightState(loc.getBlock(), state);
    }

    @Override
    public List<String> getArgumentTabComplete(Player p, String[] args) {
        return ArgSpec.complete(p, List.of(ArgSpec.loc(), ArgSpec.value("on", "off")), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        Location loc = location == null ? null : location.resolve();
        // The preview point is the block's centre rather than its corner.
        return loc == null ? List.of() : List.of(loc.toCenterLocation());
    }

    private static void setLightState(Block b, boolean state) {
        // A block that cannot be lit, such as stone, is replaced by a redstone lamp so that the
        // cast below holds.
        if (!(b.getBlockData() instanceof Lightable)) {
            b.setType(Material.REDSTONE_LAMP);
        }
        // The block data is read again after setType, because the earlier read still describes the
        // old block.
        Lightable light = (Lightable) b.getBlockData();
        light.setLit(state);
        // The false argument applies the change without a block physics update.
        b.setBlockData(light, false);
    }
}
