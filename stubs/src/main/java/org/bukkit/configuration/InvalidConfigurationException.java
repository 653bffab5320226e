// Stand-in for Bukkit's InvalidConfigurationException: text that is not a valid configuration, for ShowControl's runs; not Bukkit's code.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
