/*
 * Turns text into Adventure components through one shared MiniMessage instance. arg and clickable
 * build placeholder resolvers that callers pass to parse or send, filling matching <key> tags in
 * the template. parse also turns italics off wherever the markup leaves them unset, while user and
 * send deserialize the text as written. ok and error add a colour tag in front and then send.
 */
package tech.talvetix.showcontrol.utils;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * All user-facing text goes through {@link MiniMessage}.
 */
public final class Msg {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private Msg() {
    }

    public static TagResolver arg(String key, Object value) {
        // An unparsed placeholder inserts the value as literal text, so tags inside it are not
        // read as markup. String.valueOf turns a null value into the text "null".
        return Placeholder.unparsed(key, String.valueOf(value));
    }

    public static TagResolver arg(String key, Component value) {
        return Placeholder.component(key, value);
    }

    public static TagResolver clickable(String key, String text, ClickEvent click, String hover) {
        Component c = Component.text(text)
                .clickEvent(click)
                .hoverEvent(HoverEvent.showText(Component.text(hover)));
        return Placeholder.component(key, c);
    }

    /**
     * Parse a MiniMessage string, with italics disabled unless set explicitly.
     */
    public static Component parse(String message, TagResolver... args) {
        return MM.deserialize(message, args)
                .decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    /**
     * Parse user-supplied text. Cue/command/message fields may contain MiniMessage tags,
     * internally generated messages should always use {@link #parse(String, TagResolver...)}.
     */
    public static Component user(String message) {
        return MM.deserialize(message);
    }

    public static void send(Audience to, String message, TagResolver... args) {
        to.sendMessage(MM.deserialize(message, args));
    }

    public static void ok(Audience to, String message, TagResolver... args) {
        // The leading <green> is never closed, so it colours the whole message unless a tag in the
        // message overrides it.
        send(to, "<green>" + message, args);
    }

    public static void error(Audience to, String message, TagResolver... args) {
        send(to, "<red>" + message, args);
    }
}
