package tech.talvetix.showcontrol.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.ShowControlPlugin;

/**
 * Routes cue commands: setblock is applied directly to a world, and every other command is
 * dispatched as the console.
 */
public class CommandAdapter {
    /**
     * Three coordinates, each an optional ~ or ^, an optional minus, digits and an optional
     * decimal part, then a block id with an optional namespace, optional [states] and an optional
     * mode. A ~ or ^ must be followed by digits to match.
     */
    private static final Pattern SETBLOCK_PATTERN = Pattern.compile(
        "^/?setblock\\s+([~^]?-?\\d+(?:\\.\\d+)?)\\s+([~^]?-?\\d+(?:\\.\\d+)?)\\s+([~^]?-?\\d+(?:\\.\\d+)?)\\s+([a-zA-Z0-9_:]+)(?:\\[(.*?)])?(?:\\s+(replace|destroy|keep))?$"
    );

    public static void adaptCommand(String command) {
        adaptCommand(command, null, null);
    }

    public static void adaptCommand(String command, CommandSender sender) {
        World world = null;

        // Try to get a world from sender if it's a player
        if (sender instanceof Player) {
            world = ((Player)sender).getWorld();
        } else {
            // Use the first world as a fallback
            world = Bukkit.getWorlds().get(0);
        }

        adaptCommand(command, sender, world);
    }

    /**
     * A null world falls back to the first loaded world. The command must not be null.
     */
    public static void adaptCommand(String command, CommandSender sender, World world) {
        if (world == null) {
            world = Bukkit.getWorlds().get(0); // Use first world as default
        }

        // Routing needs whitespace after "setblock", so a bare "setblock" goes to the generic
        // path.
        String trimmedCommand = command.trim();

        // Check if this is a setblock command (with or without leading slash)
        if (trimmedCommand.toLowerCase().matches("^/?setblock\\s+.*")) {
            handleSetBlockCommand(trimmedCommand, sender, world);
        } else {
            // For all other commands, always execute from console
            handleGenericCommand(trimmedCommand, sender);
        }
    }

    /**
     * Relative coordinates resolve against the sender's block position. Every failure is reported
     * to the sender, if there is one, and nothing is thrown.
     */
    private static void handleSetBlockCommand(String command, CommandSender sender, World world) {
        Matcher matcher = SETBLOCK_PATTERN.matcher(command);

        if (!matcher.matches()) {
            if (sender != null) {
                sender.sendMessage(Component.text("Invalid setblock command format!", NamedTextColor.RED));
            }
            return;
        }

        try {
            // Parse coordinates
            String xStr = matcher.group(1);
            String yStr = matcher.group(2);
            String zStr = matcher.group(3);

            // Calculate absolute coordinates based on relative notation
            int x = parseCoordinate(xStr, (sender instanceof Player) ? ((Player)sender).getLocation().getBlockX() : 0);
            // A sender that is not a player resolves ~ and ^ against 0, so ~5 becomes 5.
            int y = parseCoordinate(yStr, (sender instanceof Player) ? ((Player)sender).getLocation().getBlockY() : 0);
            int z = parseCoordinate(zStr, (sender instanceof Player) ? ((Player)sender).getLocation().getBlockZ() : 0);

            // Parse block type
            String blockType = matcher.group(4);

            // Parse block states - group(5) is the content inside brackets without brackets themselves
            String blockStates = matcher.group(5);

            // Parse mode
            String mode = matcher.group(6); // "replace", "destroy", "keep", or null

            // Handle mode specifics
            Block block = world.getBlockAt(x, y, z);

            // The mode runs before the block type is checked, so destroy breaks the existing block
            // even when the type later proves unknown.
            if (mode != null) {
                switch (mode.toLowerCase()) {
                    case "keep":
                        if (!block.getType().isAir()) {
                            if (sender != null) {
                                sender.sendMessage(Component.text("Block at " + x + " " + y + " " + z + " is not air, keeping existing block.", NamedTextColor.RED));
                            }
                            return;
                        }
                        break;
                    case "destroy":
                        if (!block.getType().isAir()) {
                            // Drops the old block's items. The block data is then overwritten
                            // below.
                            block.breakNaturally(); // Drop the existing block
                        }
                        break;
                    case "replace":
                    default:
                        // Replace is the default behavior
                        break;
                }
            }

            // Get the material
            Material material = parseMaterial(blockType);
            if (material == null) {
                if (sender != null) {
                    sender.sendMessage(Component.text("Unknown block type: " + blockType, NamedTextColor.RED));
                }
                return;
            }

            // Create the proper block state string
            BlockData blockData = material.createBlockData();

            // If there are block states, apply them
            if (blockStates != null && !blockStates.isEmpty()) {
                // The blockStates already contains the comma-separated key=value pairs
                // We just need to wrap it in brackets for the BlockData parsing
                try {
                    blockData = Bukkit.createBlockData(material, "[" + blockStates + "]");
                } catch (IllegalArgumentException e) {
                    if (sender != null) {
                        sender.sendMessage(Component.text("Invalid block states: " + blockStates, NamedTextColor.RED));
                    }
                    return;
                }
            }

            // Set the block
            block.setBlockData(blockData);

            if (sender != null) {
                sender.sendMessage(Component.text("Block set at " + x + " " + y + " " + z + " to " +
                                             material.name().toLowerCase(), NamedTextColor.GREEN));
            }
        } catch (Exception e) {
            if (sender != null) {
                sender.sendMessage(Component.text("Error executing setblock command: " + e.getMessage(), NamedTextColor.RED));
            }
            // The log gets the deepest cause, while the sender sees only the top-level message.
            ShowControlPlugin.getInstance().getLogger().warning("Setblock cue '" + command + "' failed: " + rootMessage(e));
        }
    }

    /**
     * The command always runs as the console, whoever sent it. The sender only receives feedback.
     */
    private static void handleGenericCommand(String command, CommandSender sender) {
        try {
            // Remove leading slash if present
            String cleanCommand = command.startsWith("/") ? command.substring(1) : command;

            // Always execute as console
            CommandSender console = Bukkit.getServer().getConsoleSender();

            // Execute the command and get the result
            boolean success = Bukkit.getServer().dispatchCommand(console, cleanCommand);

            if (sender != null) {
                if (success) {
                    sender.sendMessage(Component.text("Command executed: " + cleanCommand, NamedTextColor.GREEN));
                } else {
                    sender.sendMessage(Component.text("Failed to execute command: " + cleanCommand, NamedTextColor.RED));
                }
            }
        } catch (Exception e) {
            // Log and notify instead of throwing
            String reason = rootMessage(e);
            ShowControlPlugin.getInstance().getLogger().warning("Command cue '" + command + "' failed: " + reason);
            if (sender != null) {
                sender.sendMessage(Component.text("Error executing command: " + reason, NamedTextColor.RED));
            }
        }
    }

    /**
     * Walks to the deepest cause and stops on a self-referencing cause. It falls back to the
     * class's simple name when there is no message, for example "NullPointerException".
     */
    private static String rootMessage(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        return root.getMessage() != null ? root.getMessage() : root.getClass().getSimpleName();
    }

    private static int parseCoordinate(String coord, int currentPos) {
        if (coord.startsWith("~")) {
            // Relative to current position
            if (coord.length() == 1) {
                return currentPos; // Just ~ means current position
            }
            // The offset must be an integer. For example, ~-3 at position 10 gives 7, while ~1.5
            // throws NumberFormatException, which the catch in handleSetBlockCommand reports.
            return currentPos + Integer.parseInt(coord.substring(1));
        } else if (coord.startsWith("^")) {
            // Local coordinates - complex to implement without player direction info
            // This would require additional handling with facing direction
            // For now, treat as relative coordinates
            if (coord.length() == 1) {
                return currentPos; // Just ^ means current position
            }
            return currentPos + Integer.parseInt(coord.substring(1));
        } else {
            // Absolute coordinate
            return (int) Math.floor(Double.parseDouble(coord));
        }
    }

    /**
     * Drops any namespace, not only minecraft, so "foo:stone" gives STONE. It retries with a
     * LEGACY_ prefix and returns null when neither name exists.
     */
    private static Material parseMaterial(String materialStr) {
        // Remove namespace prefix (e.g. minecraft:) if present
        if (materialStr.contains(":")) {
            materialStr = materialStr.split(":", 2)[1];
        }

        try {
            return Material.valueOf(materialStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            try {
                // Legacy handling - attempt to match original names
                return Material.valueOf("LEGACY_" + materialStr.toUpperCase());
            } catch (IllegalArgumentException e2) {
                return null; // Material not found
            }
        }
    }
}
