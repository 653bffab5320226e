/*
 * A field's name pair, original and mapped, both declared @NotNull.
 */
package tech.talvetix.showcontrol.libs.reflection.mappings;

import org.jetbrains.annotations.NotNull;

/** One field's original and mapped names. */
public interface FieldMapping {
    @NotNull String getOriginalName();

    @NotNull String getMappedName();
}
