/*
 * A method's original and mapped names, plus the parameter types that tell overloads sharing a
 * name apart.
 */
package tech.talvetix.showcontrol.libs.reflection.mappings;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

/** One method's original and mapped names, with its parameter types. */
public interface MethodMapping {
    @NotNull String getOriginalName();

    @NotNull String getMappedName();

    @NotNull Type @NotNull [] getParameterTypes();
}
