/*
 * Reuses BeamTrigger's parsing and behaviour unchanged, and differs only in pointing it at the
 * Beams.SPOTS group through beams().
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import org.bukkit.Material;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.elements.Beams;

@TriggerIdentifier(value = "spot",
        minArgs = 2,
        argDesc = "<name> <location> [speed] | <name> on | <name> off",
        item = Material.END_CRYSTAL)
public class SpotTrigger extends BeamTrigger {

    public SpotTrigger() {
    }

    public SpotTrigger(String[] data) throws InvalidArgumentException {
        super(data);
    }

    /**
     * The only override; it selects which beam group the shared beam logic acts on.
     */
    @Override
    protected Beams beams() {
        return Beams.SPOTS;
    }
}
