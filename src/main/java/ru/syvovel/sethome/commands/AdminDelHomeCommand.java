/*
 * Handles the admin command that removes one named home of any player, or every home when the
 * second argument is "*", and offers tab completion for both arguments. The permission is checked
 * first, then the typed name is turned into a UUID through Bukkit.getOfflinePlayer, so offline
 * players work the same as online ones. The change itself is delegated to the plugin's home
 * manager. Replies come from the message file with %player%, %name% and %count% filled in.
 */
package ru.syvovel.sethome.commands;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;

/**
 * Deletes another player's home, or all of them with "*".
 */
public class AdminDelHomeCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public AdminDelHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the argument count, so a sender without the permission is refused even
        // for a malformed command.
        if (!sender.hasPermission("sethomesjsl.admin")) { sender.sendMessage(plugin.getMessage("no-permission")); return true; }
        // Returning false makes Bukkit print the command's usage line.
        if (args.length != 2) return false;
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        // The literal "*" is tested before the single-home path, so here it always means every
        // home of the target.
        if (args[1].equals("*")) {
            // The manager's return value is reported as is; with homes a, b and c where a was
            // already deleted, this reports 2.
            int count = plugin.getHomeManager().deleteAllHomesByUUID(target.getUniqueId());
            sender.sendMessage(plugin.getMessage("admin-homes-deleted", "%player%", args[0], "%count%", String.valueOf(count)));
            return true;
        }
        if (!plugin.getHomeManager().deleteHomeByUUID(target.getUniqueId(), args[1])) {
            sender.sendMessage(plugin.getMessage("home-not-found", "%name%", args[1]));
            return true;
        }
        sender.sendMessage(plugin.getMessage("admin-home-deleted", "%player%", args[0], "%name%", args[1]));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // First argument: online player names whose lowercase form starts with the lowercased
            // prefix, so "st" offers Steve.
            return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        if (args.length == 2) {
            // Second argument: the target's home names that start with the lowercased prefix, for
            // example "b" offers base.
            return plugin.getHomeManager().getHomesByUUID(Bukkit.getOfflinePlayer(args[0]).getUniqueId()).keySet().stream()
                    .filter(name -> name.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
