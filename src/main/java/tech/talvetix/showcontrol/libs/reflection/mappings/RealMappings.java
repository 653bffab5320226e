/*
 * Record types hold name mappings for classes, fields and methods, implementing the Mappings,
 * ClassMapping, FieldMapping and MethodMapping interfaces. The top-level record holds class
 * mappings. Each class mapping pairs an original name with a mapped name and carries lists of
 * field and method mappings. Method mappings also keep parameter types, so two methods with the
 * same original name but different parameters are separate entries. Every accessor returns the
 * stored component as it is, without copying.
 */
package tech.talvetix.showcontrol.libs.reflection.mappings;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public record RealMappings(@NotNull Collection<RealMappings.RealClassMapping> classes) implements Mappings {
    @Override
    public Collection<? extends ClassMapping> getClasses() {
        // The same collection is returned, so changes made through it are visible in the record.
        return classes;
    }

    public record RealClassMapping(
            @NotNull String original,
            @NotNull String mapped,
            @NotNull List<RealClassMapping.RealFieldMapping> fields,
            @NotNull List<RealClassMapping.RealMethodMapping> methods) implements ClassMapping {
        @Override
        public @NotNull String getOriginalName() {
            return original;
        }

        @Override
        public @NotNull String getMappedName() {
            return mapped;
        }

        @Override
        public Collection<? extends FieldMapping> getFields() {
            return fields;
        }

        @Override
        public Collection<? extends MethodMapping> getMethods() {
            return methods;
        }

        public record RealFieldMapping(@NotNull String original, @NotNull String mapped) implements FieldMapping {
            @Override
            public @NotNull String getOriginalName() {
                return original;
            }

            @Override
            public @NotNull String getMappedName() {
                return mapped;
            }
        }

        public record RealMethodMapping(
                @NotNull String original,
                @NotNull String mapped,
                @NotNull Type @NotNull [] parameterTypes) implements MethodMapping {
            @Override
            public @NotNull String getOriginalName() {
                return original;
            }

            @Override
            public @NotNull String getMappedName() {
                return mapped;
            }

            @Override
            public @NotNull Type @NotNull [] getParameterTypes() {
                // The array itself is returned, so a caller writing into it changes this mapping's
                // parameter types.
                return parameterTypes;
            }
        }
    }
}
