/*
 * Shows a title and an optional subtitle to the resolved targets. TextTrigger's constructor calls
 * readOptions for an optional times: token before taking the rest of the line as text, and
 * trigger() splits that text into title and subtitle at the first "||".
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.time.Duration;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

@TriggerIdentifier(value = "title",
        minArgs = 2,
        argDesc = "<target> [times:<in>,<stay>,<out>] <title> [|| subtitle]",
        item = Material.OAK_SIGN)
public class TitleTrigger extends TextTrigger {

    /**
     * Not final and has no initializer, because readOptions assigns it while the superclass
     * constructor is still running; an initializer would run after super() and overwrite the
     * parsed value.
     */
    private Title.Times times;

    public TitleTrigger() {
    }

    public TitleTrigger(String[] data) throws InvalidArgumentException {
        super(data);
    }

    @Override
    protected void readOptions(ArgReader reader) throws InvalidArgumentException {
        // Defaults: 0.5s in, 3.5s stay, 1s out.
        times = Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3500), Duration.ofMillis(1000));

        // Without a times: token the defaults stay and the token is left for the text.
        String next = reader.peek();
        if (next == null || !next.toLowerCase().startsWith("times:"))
            return;

        reader.next("times");
        // Splits the peeked token after its prefix, so times:0.5s,3s,1s gives three parts, each
        // passed to TimeUtil.toMillis.
        String[] parts = next.substring("times:".length()).split(",");
        if (parts.length != 3)
            throw new InvalidArgumentException("Use times:<fadeIn>,<stay>,<fadeOut>, e.g. times:0.5s,3s,1s");

        try {
            times = Title.Times.times(Duration.ofMillis(TimeUtil.toMillis(parts[0])),
                    Duration.ofMillis(TimeUtil.toMillis(parts[1])),
                    Duration.ofMillis(TimeUtil.toMillis(parts[2])));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Invalid times: " + ex.getMessage());
        }
    }

    @Override
    protected List<ArgSpec> extraSpecs() {
        return List.of(ArgSpec.value("times:0.5s,3s,1s", "times:0s,2s,0.5s"));
    }

    @Override
    public void trigger() {
        // The limit of 2 splits only at the first "||": "Hello || World || x" gives title "Hello"
        // and subtitle "World || x".
        String[] split = text.split("\\|\\|", 2);
        Component title = Msg.user(split[0].trim());
        Component subtitle = split.length > 1 ? Msg.user(split[1].trim()) : Component.empty();

        Title t = Title.title(title, subtitle, times);
        // Targets are resolved again at every firing, so the title reaches whoever matches at that
        // moment.
        targets.resolve().forEach(p -> p.showTitle(t));
    }
}
