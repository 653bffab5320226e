// Stand-in for Bukkit's ItemMeta: an item's name, lore, flags, glint and plug-in data, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here, while Bukkit's ItemMeta is an interface backed by the server's own
 * implementations; this one holds only the name, lore, flags, glint override and plug-in data,
 * with no enchantments, attribute modifiers or other item properties.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Boolean glintOverride;
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /** A copy of the lore, or null when there is none. */
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) flags.remove(flag);
    }

    public Set<ItemFlag> getItemFlags() {
        return Set.copyOf(flags);
    }

    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    public boolean hasEnchantmentGlintOverride() {
        return glintOverride != null;
    }

    public Boolean getEnchantmentGlintOverride() {
        if (glintOverride == null) throw new IllegalStateException("No glint override set");
        return glintOverride;
    }

    public void setEnchantmentGlintOverride(Boolean override) {
        this.glintOverride = override;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** True when nothing is set. */
    public boolean isEmpty() {
        return displayName == null && !hasLore() && flags.isEmpty() && glintOverride == null && data.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof ItemMeta m
                && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && flags.equals(m.flags) && Objects.equals(glintOverride, m.glintOverride) && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, flags, glintOverride, data);
    }

    @Override
    public String toString() {
        return "ItemMeta{name=" + displayName + ", lore=" + lore + ", flags=" + flags + ", glint=" + glintOverride
                + ", data=" + data + "}";
    }
}
