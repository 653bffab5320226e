// Stand-in for Bukkit's Vibration: the data of the vibration particle for ShowControl's runs; not Bukkit's code.
package org.bukkit;

public class Vibration {
    public interface Destination {
    }

    /**
     * Bukkit also has an entity destination; this stub has only this one.
     */
    public record BlockDestination(Location location) implements Destination {
    }

    private final Destination destination;
    private final int arrivalTime;

    public Vibration(Destination destination, int arrivalTime) {
        this.destination = destination;
        this.arrivalTime = arrivalTime;
    }

    public Destination getDestination() {
        return destination;
    }

    public int getArrivalTime() {
        return arrivalTime;
    }
}
