/*
 * Laser form of BeamTrigger: both constructors only delegate, beams() supplies the Beams.LASERS
 * set, and every other behaviour is inherited.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import org.bukkit.Material;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.elements.Beams;

@TriggerIdentifier(value = "laser", item = Material.PRISMARINE_SHARD, minArgs = 2,
        argDesc = "<name> <location> [speed] | <name> on | <name> off")
public class LaserTrigger extends BeamTrigger {

    public LaserTrigger() {
    }

    public LaserTrigger(String[] data) throws InvalidArgumentException {
        super(data);
    }

    @Override
    protected Beams beams() {
        return Beams.LASERS;
    }

}
