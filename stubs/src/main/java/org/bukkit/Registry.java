// Stand-in for Bukkit's Registry: keyed lookups of game content for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public interface Registry<T extends Keyed> extends Iterable<T> {
    /**
     * Built from this stub's Sound enum alone, so it holds only those sixteen keys, not every
     * sound event of the game.
     */
    Registry<Sound> SOUND_EVENT = new SimpleRegistry<>(Sound.class);

    T get(NamespacedKey key);

    Stream<T> stream();

    default Stream<NamespacedKey> keyStream() {
        return stream().map(Keyed::getKey);
    }

    /** A registry over every constant of an enum. */
    final class SimpleRegistry<T extends Enum<T> & Keyed> implements Registry<T> {
        private final Map<NamespacedKey, T> map = new LinkedHashMap<>();

        public SimpleRegistry(Class<T> type) {
            Arrays.stream(type.getEnumConstants()).forEach(t -> map.put(t.getKey(), t));
        }

        @Override
        public T get(NamespacedKey key) {
            return map.get(key);
        }

        @Override
        public Stream<T> stream() {
            return map.values().stream();
        }

        @Override
        public Iterator<T> iterator() {
            return map.values().iterator();
        }
    }
}
