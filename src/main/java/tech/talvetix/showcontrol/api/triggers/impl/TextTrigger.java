package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.Targets;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;

/**
 * Shared shape for triggers that carry a target selection plus free-form text to the end of the
 * line: {@code <target> [options] <text>}.
 * <p>Subclasses declare their own options via {@link #readOptions} and can add suggestion
 * specs via {@link #extraSpecs()}.</p>
 */
abstract class TextTrigger extends Trigger {

    protected final Targets targets;
    protected final String text;

    protected TextTrigger() {
        targets = null;
        text = null;
    }

    /**
     * Order is fixed: target, then subclass options, then the rest of the line as required text.
     */
    protected TextTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader reader = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.targets = Targets.parse(reader.next("target"));
        // Runs inside this constructor, before subclass field initialisers. A subclass field set
        // here must have no initialiser, or that initialiser resets it afterwards.
        readOptions(reader);
        this.text = reader.restRequired("text");
    }

    /**
     * Read any subclass options. Runs before the free-text rest-of-line is taken.
     */
    protected void readOptions(ArgReader reader) throws InvalidArgumentException {
    }

    /**
     * Extra suggestion specs between the target spec and the text spec.
     */
    protected List<ArgSpec> extraSpecs() {
        return List.of();
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        List<ArgSpec> specs = new ArrayList<>();
        specs.add(ArgSpec.value(Targets::suggestions));
        specs.addAll(extraSpecs());
        // The text spec stays last because the text takes the rest of the line.
        specs.add(ArgSpec.text("<gold>Welcome!", "<rainbow>Showtime</rainbow>"));
        return ArgSpec.complete(player, specs, args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // Null-safe for instances made by the no-arg constructor.
        Location loc = targets == null ? null : targets.previewLocation();
        return loc == null ? List.of() : List.of(loc);
    }
}
