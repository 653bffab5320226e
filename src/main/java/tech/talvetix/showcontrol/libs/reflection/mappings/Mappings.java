/*
 * The root of a mapping set: every class mapping it holds.
 */
package tech.talvetix.showcontrol.libs.reflection.mappings;

import java.util.Collection;

/** A set of class mappings, as a mapping file holds them. */
public interface Mappings {
    Collection<? extends ClassMapping> getClasses();
}
