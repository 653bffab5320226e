// Stand-in for Paper's LifecycleEvents: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;

public final class LifecycleEvents {
    /** Fired when a plug-in is enabled, to register its Brigadier commands. */
    public static final LifecycleEventType.Prioritizable<LifecycleEventOwner, ReloadableRegistrarEvent<Commands>> COMMANDS =
            new Type<>("commands");

    private LifecycleEvents() {
    }

    private record Type<O extends LifecycleEventOwner, E extends LifecycleEvent>(String name)
            implements LifecycleEventType.Prioritizable<O, E> {
    }
}
