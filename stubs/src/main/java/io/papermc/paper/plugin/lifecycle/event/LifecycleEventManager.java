// Stand-in for Paper's LifecycleEventManager: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

public interface LifecycleEventManager<O extends LifecycleEventOwner> {
    <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super O, ? extends E, ?> eventType,
            LifecycleEventHandler<? super E> eventHandler);
}
