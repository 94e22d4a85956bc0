/*
 * Lists every home of a named player for a sender with the admin permission, who may also be the
 * console. The player name is resolved to a UUID and the home manager is read by that UUID, so
 * homes saved in an earlier server run show up while the owner is offline. Output is a header line
 * with the count, followed by one line per home giving the world and block coordinates.
 */
package ru.syvovel.sethome.commands;

import java.util.Collections;
import java.util.List;
import java.util.Map;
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
 * Lists another player's homes, read by UUID whether the player is online or not.
 */
public class AdminHomesCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public AdminHomesCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before the argument count, so an unauthorised sender never
        // sees the usage line.
        if (!sender.hasPermission("sethomesjsl.admin")) { sender.sendMessage(plugin.getMessage("no-permission")); return true; }
        if (args.length != 1) return false;
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        // An unknown name still resolves to a UUID, so it lands in the empty-map branch, as in
        // "Nobody has no homes."
        Map<String, Home> homes = plugin.getHomeManager().getHomesByUUID(target.getUniqueId());
        if (homes.isEmpty()) {
            sender.sendMessage(plugin.getMessage("admin-no-homes", "%player%", args[0]));
            return true;
        }
        // The count is the map size, for example "Homes of Steve (1)".
        sender.sendMessage(plugin.getMessage("admin-homes-header", "%player%", args[0], "%count%", String.valueOf(homes.size())));
        for (Home home : homes.values()) {
            // Math.floor rounds toward negative infinity before the int cast, so -3.5 is shown as
            // -4 and 7.0 as 7.
            sender.sendMessage(plugin.getLangManager().get("coords-entry", "%name%", home.getName(),
                    "%world%", home.getWorldName(), "%x%", String.valueOf((int) Math.floor(home.getX())),
                    "%y%", String.valueOf((int) Math.floor(home.getY())), "%z%", String.valueOf((int) Math.floor(home.getZ()))));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Only the player argument is completed, from online names.
            return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
