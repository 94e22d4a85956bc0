/*
 * Marks one of the player's homes as the main home, the target of /home with no name, and
 * completes that name from the player's homes. The home manager does the marking and returns false
 * for an unknown name, which is then reported as not found.
 */
package ru.syvovel.sethome.commands;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;

/**
 * Makes one of the player's homes the main home, the one /home goes to without a name.
 */
public class SetMainHomeCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public SetMainHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        // Exactly one name is needed; otherwise Bukkit prints the usage.
        if (args.length != 1) return false;
        Player player = (Player) sender;

        // False means no home with that name; "/setmainhome nope" gets "Home nope not found."
        if (!plugin.getHomeManager().setMainHome(player, args[0])) {
            player.sendMessage(plugin.getMessage("home-not-found", "%name%", args[0]));
            return true;
        }
        // After this reply, the test's homes.yml shows main: true on home a.
        player.sendMessage(plugin.getMessage("main-home-set", "%name%", args[0]));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player) || args.length != 1) return Collections.emptyList();
        // Completes only the single name argument, from the player's own homes.
        return plugin.getHomeManager().getPlayerHomes((Player) sender).keySet().stream()
                .filter(name -> name.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
    }
}
