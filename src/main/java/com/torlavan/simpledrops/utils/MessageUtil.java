package com.torlavan.simpledrops.utils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class MessageUtil {
    /**
     * Sends a message to the sender
     *
     * @param sender  CommandSender object
     * @param lang    Phrase
     * @param objects Format objects
     */
    public static void sendMessage(CommandSender sender, Lang lang, Object... objects) {
        sendMessage(sender, lang.toString(), objects);
    }

    /**
     * Sends a message to the sender
     *
     * @param sender  CommandSender object
     * @param message Phrase
     * @param objects Format objects
     */
    public static void sendMessage(CommandSender sender, String message, Object... objects) {
        // Empty text sends nothing, so blanking a phrase in lang.yml silences it.
        if (StringUtil.isEmpty(message)) {
            return;
        }

        String formatted = StringUtil.format(message, objects);

        // The regex matches a literal backslash followed by n, the joiner Lang uses for list
        // entries. Each piece goes out as its own chat line.
        for (String split : formatted.split("\\\\n")) {
            sender.sendMessage(split);
        }
    }

    /**
     * Broadcasts a message to all players
     *
     * @param lang    Phrase
     * @param objects Format objects
     */
    public static void broadcast(Lang lang, Object... objects) {
        broadcast(lang.toString(), objects);
    }

    /**
     * Broadcasts a message to all players
     *
     * @param message Phrase
     * @param objects Format objects
     */
    public static void broadcast(String message, Object... objects) {
        if (StringUtil.isEmpty(message)) {
            return;
        }

        String formatted = StringUtil.format(message, objects);

        for (String split : formatted.split("\\\\n")) {
            // Same line splitting as sendMessage, but sent to every player.
            Bukkit.broadcastMessage(split);
        }
    }
}
