// Stand-in host part: what a command sender of the stand-in server received, kept as components and plain text, for ShowControl's runs; not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

public final class Inbox {
    private static volatile Consumer<String> echo;

    private final String label;
    private final List<Component> messages = new ArrayList<>();
    private final List<Title> titles = new ArrayList<>();

    public Inbox(String label) {
        this.label = label;
    }

    /** Where every received message and title is also printed as a line (the console), or null. */
    public static void echoTo(Consumer<String> sink) {
        echo = sink;
    }

    /** Whether lines are being printed (the console is running). */
    public static boolean echoing() {
        return echo != null;
    }

    public static void echo(String line) {
        Consumer<String> sink = echo;
        if (sink != null) sink.accept(line);
    }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void message(Component message) {
        messages.add(message);
        echo("[" + label + "] " + plain(message));
    }

    public void title(Title title) {
        titles.add(title);
        echo("[" + label + " title] " + plain(title.title()) + " / " + plain(title.subtitle()));
    }

    public List<Component> messages() {
        return List.copyOf(messages);
    }

    public List<String> plainMessages() {
        return messages.stream().map(Inbox::plain).toList();
    }

    public List<Title> titles() {
        return List.copyOf(titles);
    }

    public void clear() {
        messages.clear();
        titles.clear();
    }
}
