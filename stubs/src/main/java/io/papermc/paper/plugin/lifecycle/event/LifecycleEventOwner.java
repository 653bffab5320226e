// Stand-in for Paper's LifecycleEventOwner: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event;

/** Something that lifecycle event handlers are registered for, such as a plug-in. */
public interface LifecycleEventOwner {
}
