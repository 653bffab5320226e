// Stand-in for Paper's LifecycleEventType: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

/**
 * A kind of lifecycle event. C is the handler configuration type of the real API; the stand-in has
 * no handler configurations and uses Void.
 */
public interface LifecycleEventType<O extends LifecycleEventOwner, E extends LifecycleEvent, C> {
    String name();

    interface Prioritizable<O extends LifecycleEventOwner, E extends LifecycleEvent>
            extends LifecycleEventType<O, E, Void> {
    }
}
