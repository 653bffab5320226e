// Stand-in for Paper's LifecycleEvent: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEvent {
}
