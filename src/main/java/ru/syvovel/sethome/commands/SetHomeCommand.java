/*
 * Saves the player's current position as a home under the given name. The sethome cooldown is
 * checked first, then the per-environment limit, then the total limit. The cooldown and the
 * set-home effect are applied only when the save succeeds.
 */
package ru.syvovel.sethome.commands;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.managers.CooldownManager;
import ru.syvovel.sethome.managers.HomeManager;

/**
 * Saves the player's position as a named home; a new home counts against the limit of its kind of
 * world and the total limit.
 */
public class SetHomeCommand implements CommandExecutor {

    private final SetHomePlugin plugin;

    public SetHomeCommand(SetHomePlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage("Only players can use this command."); return true; }
        if (args.length != 1) return false;
        Player player = (Player) sender;
        HomeManager hm = plugin.getHomeManager();
        CooldownManager cd = plugin.getCooldownManager();

        // A refusal here returns before any limit is counted; the test's second /sethome within
        // the cooldown is told to wait 2s, and its name is never saved.
        if (cd.isOnSethomeCooldown(player)) {
            player.sendMessage(plugin.getMessage("sethome-cooldown",
                    "%seconds%", String.valueOf(cd.getRemainingSethomeCooldown(player))));
            return true;
        }
        World.Environment env = player.getWorld().getEnvironment();
        // The limit depends on the kind of world (NORMAL, NETHER and so on) that the player is
        // standing in.
        int worldLimit = hm.getWorldLimit(player, env);
        // Overwriting an existing name skips the world limit; with a nether limit of 2, n1 and n2
        // are saved and n3 is refused.
        if (!hm.hasHome(player, args[0]) && hm.countHomesByWorld(player, env) >= worldLimit) {
            player.sendMessage(plugin.getMessage("world-limit-reached", "%limit%", String.valueOf(worldLimit)));
            return true;
        }
        // A false result from setHome is reported as the total limit; after n1, n2 and a, b is
        // refused at 3, while "a" again is accepted as an overwrite.
        if (!hm.setHome(player, args[0])) {
            player.sendMessage(plugin.getMessage("limit-reached", "%limit%", String.valueOf(hm.getLimit(player))));
            return true;
        }
        // The cooldown starts only after a successful save, so refused attempts do not delay the
        // next try.
        cd.setSethomeCooldown(player);
        plugin.getEffectsManager().playSetHomeEffect(player);
        player.sendMessage(plugin.getMessage("home-set", "%name%", args[0]));
        return true;
    }
}
