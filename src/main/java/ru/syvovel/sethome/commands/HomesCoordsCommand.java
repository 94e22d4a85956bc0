/*
 * Prints the calling player's homes one per line, each with its world name and coordinates rounded
 * down to whole blocks. The same "coords-entry" message as /adminhomes is used, filled from the
 * home manager's map for this player.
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
 * Lists the player's homes with their worlds and block coordinates.
 */
public class HomesCoordsCommand implements CommandExecutor {

    private final SetHomePlugin plugin;

    public HomesCoordsCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        Player player = (Player) sender;

        Map<String, Home> homes = plugin.getHomeManager().getPlayerHomes(player);
        // With no homes, the "no homes" reply is sent instead of an empty header.
        if (homes.isEmpty()) {
            player.sendMessage(plugin.getMessage("no-homes"));
            return true;
        }
        player.sendMessage(plugin.getMessage("coords-header"));
        for (Home home : homes.values()) {
            // Math.floor and an int cast turn 12.5, 70, -3.5 into 12 70 -4; a plain cast would
            // give -3 for the last value.
            player.sendMessage(plugin.getLangManager().get("coords-entry", "%name%", home.getName(),
                    "%world%", home.getWorldName(), "%x%", String.valueOf((int) Math.floor(home.getX())),
                    "%y%", String.valueOf((int) Math.floor(home.getY())), "%z%", String.valueOf((int) Math.floor(home.getZ()))));
        }
        return true;
    }
}
