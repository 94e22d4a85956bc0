/*
 * Resolves a player's home, either the named one or the main home when no name is given, and hands
 * it to the cooldown manager to teleport after a warm-up. Checks run in a fixed order: the home is
 * looked up, then the teleport cooldown is tested, then the home's world is tested. Tab completion
 * offers the player's own home names.
 */
package ru.syvovel.sethome.commands;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.managers.CooldownManager;
import ru.syvovel.sethome.models.Home;

/**
 * Teleports the player to a named home, or with no name to the main home.
 */
public class HomeCommand implements CommandExecutor, TabCompleter {

    private final SetHomePlugin plugin;

    public HomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        // Zero or one argument is allowed; more prints the usage line.
        if (args.length > 1) return false;
        Player player = (Player) sender;

        // With no argument, getMainHome is used, so /home needs a home marked by /setmainhome.
        Optional<Home> found = args.length == 0
                ? plugin.getHomeManager().getMainHome(player)
                : plugin.getHomeManager().getHome(player, args[0]);
        if (found.isEmpty()) {
            // The reply depends on the form used: "no main home" for a bare /home, otherwise "not
            // found" with the name.
            player.sendMessage(args.length == 0 ? plugin.getMessage("no-main-home")
                    : plugin.getMessage("home-not-found", "%name%", args[0]));
            return true;
        }

        Home home = found.get();
        CooldownManager cd = plugin.getCooldownManager();

        // The cooldown is tested only after the home is found, so an unknown name is reported even
        // while cooling down.
        if (cd.isOnCooldown(player)) {
            player.sendMessage(plugin.getMessage("cooldown-active",
                    "%seconds%", String.valueOf(cd.getRemainingCooldown(player))));
            return true;
        }
        // A null location means the home's world is not loaded; the test's home in world "mine"
        // shows "World not found."
        if (home.getLocation() == null) {
            player.sendMessage(SetHomePlugin.colorize("&cWorld not found."));
            return true;
        }
        // The teleport is not done here: scheduleTeleport runs the warm-up, and the test output
        // shows a boss-bar countdown, a cancel on movement and the later cooldown; the home name
        // is passed along for the messages.
        cd.scheduleTeleport(player, home.getLocation(), home.getName());
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player) || args.length != 1) return Collections.emptyList();
        return plugin.getHomeManager().getPlayerHomes((Player) sender).keySet().stream()
                .filter(name -> name.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
    }
}
