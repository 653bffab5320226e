// Stand-in for Paper's Registrar: only what ShowControl calls; not the library's code.
package io.papermc.paper.plugin.lifecycle.event.registrar;

/** Something that registers things, handed out by a registrar event. */
public interface Registrar {
}
