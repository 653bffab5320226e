// Stand-in for Bukkit's TextDisplay: a display entity showing text, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

import standin.Inbox;

public class TextDisplay extends Display {
    private Component text = Component.empty();
    private boolean seeThrough;

    public TextDisplay(Location location) {
        super(location);
    }

    public Component text() {
        return text;
    }

    public void text(Component text) {
        this.text = text == null ? Component.empty() : text;
    }

    public boolean isSeeThrough() {
        return seeThrough;
    }

    public void setSeeThrough(boolean seeThrough) {
        this.seeThrough = seeThrough;
    }

    /**
     * Bukkit's TextDisplay has no such method. Here the text is shown plain, with each line break
     * written as \n.
     */
    @Override
    public String standInDescription() {
        return "text=\"" + Inbox.plain(text).replace("\n", "\\n") + "\" " + super.standInDescription();
    }
}
