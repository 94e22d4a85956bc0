/*
 * Entry point that builds the shared managers on enable, binds every command name to its handler,
 * and writes homes back on disable. Other classes reach the managers through the getters or the
 * static instance, which return null until onEnable has assigned them. Player messages are
 * assembled here by putting the language prefix before a looked-up text, and colorize turns
 * ampersand codes into section-sign color codes.
 */
package ru.syvovel.sethome;

import org.bukkit.plugin.java.JavaPlugin;

import ru.syvovel.sethome.commands.AdminDelHomeCommand;
import ru.syvovel.sethome.commands.AdminHomeCommand;
import ru.syvovel.sethome.commands.AdminHomesCommand;
import ru.syvovel.sethome.commands.AdminSetHomeCommand;
import ru.syvovel.sethome.commands.DelHomeCommand;
import ru.syvovel.sethome.commands.HomeCommand;
import ru.syvovel.sethome.commands.HomeDescCommand;
import ru.syvovel.sethome.commands.HomesCommand;
import ru.syvovel.sethome.commands.HomesCoordsCommand;
import ru.syvovel.sethome.commands.LastHomeCommand;
import ru.syvovel.sethome.commands.RenameHomeCommand;
import ru.syvovel.sethome.commands.SetHomeCommand;
import ru.syvovel.sethome.commands.SetMainHomeCommand;
import ru.syvovel.sethome.managers.CooldownManager;
import ru.syvovel.sethome.managers.EffectsManager;
import ru.syvovel.sethome.managers.HomeManager;
import ru.syvovel.sethome.managers.LangManager;

public class SetHomePlugin extends JavaPlugin {

    /**
     * Set at the very start of onEnable, so getInstance returns null before the plugin has been
     * enabled.
     */
    private static SetHomePlugin instance;
    private HomeManager homeManager;
    private CooldownManager cooldownManager;
    private LangManager langManager;
    private EffectsManager effectsManager;

    @Override
    public void onEnable() {
        instance = this;

        // Зберегти дефолтний config.yml
        saveDefaultConfig();

        // Ініціалізувати менеджери
        langManager = new LangManager(this);
        // The language manager is created and loaded before any other manager is constructed and
        // before homes are loaded.
        langManager.load();
        homeManager = new HomeManager(this);
        cooldownManager = new CooldownManager(this);
        effectsManager = new EffectsManager(this);

        // Завантажити гоми
        homeManager.loadHomes();

        // Зареєструвати команди
        getCommand("sethome").setExecutor(new SetHomeCommand(this));
        getCommand("home").setExecutor(new HomeCommand(this));
        getCommand("delhome").setExecutor(new DelHomeCommand(this));
        getCommand("homes").setExecutor(new HomesCommand(this));

        // home and delhome get a second, separate instance as tab completer instead of reusing the
        // executor object registered above.
        getCommand("home").setTabCompleter(new HomeCommand(this));
        getCommand("delhome").setTabCompleter(new DelHomeCommand(this));

        // Адмін команди (для адміністраторів)
        AdminHomesCommand adminHomesCmd = new AdminHomesCommand(this);
        getCommand("adminhomes").setExecutor(adminHomesCmd);
        getCommand("adminhomes").setTabCompleter(adminHomesCmd);

        AdminHomeCommand adminHomeCmd = new AdminHomeCommand(this);
        getCommand("adminhome").setExecutor(adminHomeCmd);
        getCommand("adminhome").setTabCompleter(adminHomeCmd);

        AdminDelHomeCommand adminDelHomeCmd = new AdminDelHomeCommand(this);
        getCommand("admindelhome").setExecutor(adminDelHomeCmd);
        getCommand("admindelhome").setTabCompleter(adminDelHomeCmd);

        AdminSetHomeCommand adminSetHomeCmd = new AdminSetHomeCommand(this);
        // Registered under the name adminsethouse, which must match the declared command name
        // exactly.
        getCommand("adminsethouse").setExecutor(adminSetHomeCmd);
        getCommand("adminsethouse").setTabCompleter(adminSetHomeCmd);

        RenameHomeCommand renameHomeCmd = new RenameHomeCommand(this);
        getCommand("renamehome").setExecutor(renameHomeCmd);
        getCommand("renamehome").setTabCompleter(renameHomeCmd);

        getCommand("homescoord").setExecutor(new HomesCoordsCommand(this));
        getCommand("lasthome").setExecutor(new LastHomeCommand(this));

        SetMainHomeCommand setMainCmd = new SetMainHomeCommand(this);
        getCommand("setmainhome").setExecutor(setMainCmd);
        getCommand("setmainhome").setTabCompleter(setMainCmd);

        HomeDescCommand homeDescCmd = new HomeDescCommand(this);
        getCommand("homedesc").setExecutor(homeDescCmd);
        getCommand("homedesc").setTabCompleter(homeDescCmd);

        getLogger().info("SetHomesJSL plugin enabled!");
    }

    @Override
    public void onDisable() {
        // Guards a disable that happens before onEnable reached the homeManager assignment, in
        // which case there is nothing to save.
        if (homeManager != null) {
            homeManager.saveHomes();
        }
        getLogger().info("SetHomesJSL plugin disabled.");
    }

    public static SetHomePlugin getInstance() {
        return instance;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public EffectsManager getEffectsManager() {
        return effectsManager;
    }

    /** Зручний хелпер — повертає повідомлення з префіксом */
    public String getMessage(String key) {
        // The result is the prefix text followed directly by the message text; no separator is
        // added here.
        return langManager.getPrefix() + langManager.get(key);
    }

    /**
     * replacements is passed straight through to LangManager, which takes it as placeholder/value
     * pairs such as "%name%", homeName.
     */
    public String getMessage(String key, String... replacements) {
        return langManager.getPrefix() + langManager.get(key, replacements);
    }

    /** Кольоровий текст */
    public static String colorize(String text) {
        // Replaces every ampersand, so "&cWorld not found." becomes "§cWorld not found."; a
        // literal ampersand in the text is turned into a section sign as well.
        return text.replace("&", "§");
    }
}
