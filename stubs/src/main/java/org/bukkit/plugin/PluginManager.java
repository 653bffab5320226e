// Stand-in for Bukkit's PluginManager: registers listeners' @EventHandler methods and calls events in priority order, for ShowControl's runs; not Bukkit's code.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> eventType,
                                EventPriority priority, boolean ignoreCancelled) {
    }

    /** Kept sorted by priority; within one priority, in registration order. */
    private final List<Registration> registrations = new ArrayList<>();

    /** Registers every {@code @EventHandler} method (one parameter, an Event subtype) of the listener. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException when the plug-in is disabled, but this stub
        // registers anyway.
        Set<Method> methods = new LinkedHashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) methods.add(m);
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) continue;
            // Any Event subtype is accepted, even one without a static getHandlerList such as
            // PlayerEvent, which Bukkit refuses to register; here such a handler gets every
            // subtype's events.
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getName() + " tried to register an invalid EventHandler method "
                        + method.toGenericString());
                continue;
            }
            method.setAccessible(true);
            registrations.add(new Registration(plugin, listener, method, method.getParameterTypes()[0],
                    handler.priority(), handler.ignoreCancelled()));
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    /**
     * Delivers the event to every handler whose parameter type takes it, in priority order. A handler
     * with ignoreCancelled is skipped while the event is cancelled; a handler's exception is logged.
     */
    public void callEvent(Event event) {
        for (Registration r : List.copyOf(registrations)) {
            if (!r.eventType().isInstance(event)) continue;
            // Unlike Bukkit, this still calls the handlers of a disabled plug-in.
            if (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException ex) {
                r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + r.plugin().getName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                r.plugin().getLogger().log(Level.SEVERE, "Could not call " + r.method(), ex);
            }
        }
    }

    /** Stand-in only: drops every listener of the plug-in (done when it is disabled). */
    public void unregisterAll(Plugin plugin) {
        registrations.removeIf(r -> r.plugin() == plugin);
    }

    /** Stand-in only: drops the listener's handlers. */
    public void unregisterAll(Listener listener) {
        registrations.removeIf(r -> r.listener() == listener);
    }
}
