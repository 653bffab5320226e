/*
 * Wraps one ItemStack and applies chained edits, each returning the same builder so calls can be
 * strung together. Name, lore, flags, glint and persistent tags all go through meta, which fetches
 * the stack's meta, lets a lambda change it and writes it back. The amount is set on the stack
 * directly. The String overloads turn MiniMessage text into components with Msg.parse before
 * storing them.
 */
package tech.talvetix.showcontrol.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import lombok.Getter;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemBuilder {

    @Getter
    private final ItemStack itemStack;

    public ItemBuilder(Material material) {
        this.itemStack = new ItemStack(material);
    }

    public ItemBuilder(ItemStack item) {
        // The stack is cloned, so edits change the copy and not the stack the caller passed in.
        this.itemStack = item.clone();
    }

    private ItemBuilder meta(Consumer<ItemMeta> metaConsumer) {
        ItemMeta meta = itemStack.getItemMeta();
        // If the stack has no meta, every meta-based edit does nothing and the builder comes back
        // unchanged.
        if (meta == null) {
            return this;
        }

        metaConsumer.accept(meta);
        // getItemMeta hands out a copy, so without writing it back the edit would be lost.
        itemStack.setItemMeta(meta);
        return this;
    }


    public ItemBuilder amount(int amount) {
        this.itemStack.setAmount(amount);
        return this;
    }

    public ItemBuilder name(Component name) {
        return meta(meta -> meta.displayName(name));
    }

    public ItemBuilder name(String miniMessage) {
        return name(Msg.parse(miniMessage));
    }

    public ItemBuilder lore(List<Component> lore) {
        return meta(meta -> {
            // Lore is appended rather than replaced, so calling lore("a") then lore("b") leaves
            // two lines, a then b.
            List<Component> lores = (meta.hasLore() && meta.lore() != null)
                    ? new ArrayList<>(meta.lore()) : new ArrayList<>();

            lores.addAll(lore);
            meta.lore(lores);
        });
    }

    public ItemBuilder lore(String... miniMessage) {
        List<Component> lines = new ArrayList<>();
        for (String line : miniMessage) {
            lines.add(Msg.parse(line));
        }
        return lore(lines);
    }

    public ItemBuilder flag(ItemFlag... flags) {
        return meta(meta -> meta.addItemFlags(flags));
    }

    public ItemBuilder glow() {
        return meta(meta -> meta.setEnchantmentGlintOverride(true));
    }

    public ItemBuilder tag(NamespacedKey key, String value) {
        return meta(meta -> meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, value));
    }
}
