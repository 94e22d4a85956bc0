// Stand-in for a Minecraft server: it renders nothing. It loads the plugin named by plugin.yml, then
// runs the console lines read from standard input (see README.md), printing what players get.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /** Online players by lower-case name. */
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final File dir;
    private final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;
    private long currentTick;

    public Server(File dir, PrintStream out) {
        this.dir = dir;
        this.out = out;
        Bukkit.server = this;
        worlds.put("world", new World("world", World.Environment.NORMAL));
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) { out.println("[console] " + message.replaceAll("§.", "")); }
            @Override
            public boolean hasPermission(String permission) { return true; }
            @Override
            public String getName() { return "console"; }
        };
    }

    public static void main(String[] args) throws Exception {
        new Server(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Enables the plugin, runs each line until "stop" or the end of input, then disables the plugin. */
    public void run(BufferedReader in) throws Exception {
        enable();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                execute(line);
            } catch (RuntimeException e) {
                out.println("Error in \"" + line + "\": " + e);
            }
        }
        plugin.onDisable();
    }

    @SuppressWarnings("unchecked")
    private void enable() throws Exception {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        // Only each command's usage is taken from plugin.yml. A declared permission or alias is
        // ignored, so, unlike Bukkit, no permission is checked before an executor runs and aliases
        // are not dispatched. A command with no usage gets the text "null", where Bukkit would use
        // "/" plus the command name.
        String name = (String) yml.get("name");
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((command, properties) ->
                commands.put(command, new PluginCommand(command, String.valueOf(properties.get("usage")))));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(dir, "plugins/" + name), commands, out);
        plugin.onEnable();
    }

    private void execute(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "world" -> worlds.put(w[1], new World(w[1], World.Environment.valueOf(w[2])));
            case "block" -> getWorld(w[1]).setBlock(Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                    Integer.parseInt(w[4]), Material.valueOf(w[5]));
            case "join" -> players.put(w[1].toLowerCase(), new Player(w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length)),
                    new Location(getWorld("world"), 0.5, 64, 0.5), out));
            case "quit" -> players.remove(w[1].toLowerCase()).setOnline(false);
            case "move" -> players.get(w[1].toLowerCase()).teleport(new Location(getWorld(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            case "where" -> out.println(w[1] + " is at " + players.get(w[1].toLowerCase()).getLocation());
            case "particles" -> out.println(getWorld(w[1]).particles + " particles in " + w[1]);
            case "wait" -> {
                for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) {
                    Thread.sleep(50);
                    currentTick++;
                    new ArrayList<>(tasks).forEach(task -> task.tick(currentTick));
                    tasks.removeIf(BukkitRunnable::isCancelled);
                }
            }
            case "tab" -> dispatch(line.stripLeading().split(" ", -1), 1, true);
            default -> dispatch(w, 0, false);
        }
    }

    /** Runs "<sender> /<command> [args]" starting at w[from], or prints what its tab completer offers. */
    private void dispatch(String[] w, int from, boolean tab) {
        CommandSender sender = w[from].equals("console") ? console : players.get(w[from].toLowerCase());
        String label = w.length > from + 1 && w[from + 1].startsWith("/") ? w[from + 1].substring(1) : "";
        PluginCommand command = commands.get(label.toLowerCase());
        if (sender == null || command == null || command.getExecutor() == null) {
            out.println("Unknown player or command: " + String.join(" ", w));
            return;
        }
        String[] args = Arrays.copyOfRange(w, from + 2, w.length);
        if (tab) {
            if (args.length == 0) args = new String[] {""};
            TabCompleter completer = command.getTabCompleter();
            // With no tab completer this prints nothing, unlike Bukkit, which then offers the
            // names of online players that match the last argument.
            out.println("[tab] " + (completer == null ? "" : String.join(" ", completer.onTabComplete(sender, command, label, args))));
        } else if (!command.getExecutor().onCommand(sender, command, label, args)) {
            sender.sendMessage(command.getUsage().replace("<command>", label));
        }
    }

    public World getWorld(String name) { return worlds.get(name); }

    public long getCurrentTick() { return currentTick; }

    public void schedule(BukkitRunnable task) { tasks.add(task); }

    /**
     * Colour and style are ignored and the bar keeps only its title, where a Bukkit bar is drawn
     * in that colour and style.
     */
    public BossBar createBossBar(String title, BarColor color, BarStyle style) { return new BossBar(title); }
}
