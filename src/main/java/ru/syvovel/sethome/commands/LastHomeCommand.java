/*
 * Handles the lasthome command by sending a player back to the home recorded as their most
 * recently used one, through the same delayed, cancellable teleport used for other homes.
 * Non-players, players with no last home, players still on cooldown and homes whose location is
 * null each get a message and no teleport.
 */
package ru.syvovel.sethome.commands;

import java.util.Optional;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.managers.CooldownManager;
import ru.syvovel.sethome.models.Home;

public class LastHomeCommand implements CommandExecutor {

    private final SetHomePlugin plugin;

    public LastHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        Player player = (Player) sender;

        Optional<Home> lastHome = plugin.getHomeManager().getLastHome(player);
        if (lastHome.isEmpty()) {
            player.sendMessage(plugin.getMessage("no-last-home"));
            return true;
        }

        Home home = lastHome.get();
        CooldownManager cd = plugin.getCooldownManager();

        // Cooldown is checked before the location, so a player on cooldown gets the wait message
        // even when the home's world cannot be resolved.
        if (cd.isOnCooldown(player)) {
            player.sendMessage(plugin.getMessage("cooldown-active",
                    "%seconds%", String.valueOf(cd.getRemainingCooldown(player))));
            return true;
        }
        if (home.getLocation() == null) {
            player.sendMessage(SetHomePlugin.colorize("&cWorld not found."));
            return true;
        }
        cd.scheduleTeleport(player, home.getLocation(), home.getName());
        return true;
    }
}
