// Stand-in for Paper's ReloadableRegistrarEvent: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event.registrar;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

public interface ReloadableRegistrarEvent<R extends Registrar> extends LifecycleEvent {
    /** The registrar; valid only while the event's handlers run. */
    R registrar();
}
