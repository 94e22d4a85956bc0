/*
 * Prints the calling player's homes: a header with the current count and the total limit, then one
 * line per home. Each home line carries the main mark when the home is flagged main, plus its
 * description. Everything is read from the home manager, and the text comes from the message file.
 */
package ru.syvovel.sethome.commands;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.models.Home;

/**
 * Lists the player's homes with the main mark and descriptions, and the count against the limit.
 */
public class HomesCommand implements CommandExecutor {

    private final SetHomePlugin plugin;

    public HomesCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        Player player = (Player) sender;

        // An empty map stops the listing early with the "no homes" reply.
        Map<String, Home> homes = plugin.getHomeManager().getPlayerHomes(player);
        if (homes.isEmpty()) {
            player.sendMessage(plugin.getMessage("no-homes"));
            return true;
        }
        // Count and limit come from separate manager calls; one home under the default limit
        // prints "Your homes (1/3)".
        player.sendMessage(plugin.getMessage("homes-header",
                "%count%", String.valueOf(plugin.getHomeManager().getHomeCount(player)),
                "%limit%", String.valueOf(plugin.getHomeManager().getLimit(player))));
        for (Home home : homes.values()) {
            player.sendMessage(plugin.getLangManager().get("homes-entry", "%name%", home.getName(),
                    "%main%", home.isMain() ? plugin.getLangManager().get("main-mark") : "",
                    "%description%", home.getDescription()));
        }
        return true;
    }
}
