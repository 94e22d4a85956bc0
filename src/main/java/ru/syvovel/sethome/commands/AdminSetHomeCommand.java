/*
 * Gives any player a home at the admin's current position, and completes online player names. The
 * target is resolved to a UUID and setHomeByUUID is called directly. That path skips the sethome
 * cooldown, the world-limit and total-limit checks and the effects that SetHomeCommand applies.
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
 * Sets a home for another player at the admin's position, with no limit.
 */
public class AdminSetHomeCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public AdminSetHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The admin's own location becomes the home, so a non-player sender is refused.
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        if (!sender.hasPermission("sethomesjsl.admin")) { sender.sendMessage(plugin.getMessage("no-permission")); return true; }
        if (args.length != 2) return false;
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        // An existing name for that UUID is handed to the manager as well; the test shows a fourth
        // home set for a player who was already at the limit of three.
        plugin.getHomeManager().setHomeByUUID(target.getUniqueId(), args[1], ((Player) sender).getLocation());
        // The reply names the target as typed and the home name.
        sender.sendMessage(plugin.getMessage("admin-home-set", "%player%", args[0], "%name%", args[1]));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completes only the first argument, matching online names case-insensitively.
        if (args.length == 1) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
