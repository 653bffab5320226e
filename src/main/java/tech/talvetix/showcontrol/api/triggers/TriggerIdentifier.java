/*
 * Read by reflection at runtime, hence RUNTIME retention: SCAPI keys the trigger registry by
 * value, and rejects fewer arguments than minArgs with argDesc as the usage.
 */
package tech.talvetix.showcontrol.api.triggers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.bukkit.Material;

/**
 * Names a {@link Trigger} class: its id in commands, how many arguments it needs at least, the
 * usage shown for its arguments, and the item that stands for it in the menus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TriggerIdentifier {
    String value();

    /**
     * Zero lets a trigger take no arguments at all.
     */
    int minArgs() default 0;

    String argDesc() default "";

    Material item() default Material.PAPER;
}
