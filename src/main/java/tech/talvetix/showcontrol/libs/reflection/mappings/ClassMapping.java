/*
 * Gives one class's original and mapped names and the mappings of its fields and methods, which
 * carry the same pair.
 */
package tech.talvetix.showcontrol.libs.reflection.mappings;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** One class's original and mapped names, with its fields and methods. */
public interface ClassMapping {
    @NotNull String getOriginalName();

    @NotNull String getMappedName();

    Collection<? extends FieldMapping> getFields();

    Collection<? extends MethodMapping> getMethods();
}
