/*
 * Teleports an admin straight to a home of any player, looked up by name through the player's
 * UUID, and tab-completes the player and home names. The flow is: check that the sender is a
 * player, check the admin permission, check for exactly two arguments, fetch the home from the
 * home manager, check that its world is loaded, then teleport.
 */
package ru.syvovel.sethome.commands;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.models.Home;

/**
 * Teleports the admin to another player's home at once, without the warm-up and without recording it
 * as the admin's last home.
 */
public class AdminHomeCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public AdminHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player can be teleported, so the console is rejected before any other check.
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        if (!sender.hasPermission("sethomesjsl.admin")) { sender.sendMessage(plugin.getMessage("no-permission")); return true; }
        // Any count other than two makes Bukkit print the usage line.
        if (args.length != 2) return false;
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        // The manager is asked by UUID, which Bukkit.getOfflinePlayer returns for any name, even
        // one that has never joined.
        Optional<Home> home = plugin.getHomeManager().getHomeByUUID(target.getUniqueId(), args[1]);
        if (home.isEmpty()) {
            sender.sendMessage(plugin.getMessage("home-not-found", "%name%", args[1]));
            return true;
        }
        // Home.getLocation yields null when the home's world is not loaded, so this check has to
        // come before teleport.
        if (home.get().getLocation() == null) {
            sender.sendMessage(SetHomePlugin.colorize("&cWorld not found."));
            return true;
        }
        ((Player) sender).teleport(home.get().getLocation());
        // The teleport is direct and skips CooldownManager, which is why the test sees no last
        // home recorded for the admin afterwards.
        sender.sendMessage(plugin.getMessage("admin-teleported", "%player%", args[0], "%name%", args[1]));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Completes online player names, comparing both sides in lowercase.
            return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        if (args.length == 2) {
            // Completes the chosen player's home names that start with the lowercased prefix.
            return plugin.getHomeManager().getHomesByUUID(Bukkit.getOfflinePlayer(args[0]).getUniqueId()).keySet().stream()
                    .filter(name -> name.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
