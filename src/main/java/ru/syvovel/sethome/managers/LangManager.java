package ru.syvovel.sethome.managers;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.syvovel.sethome.SetHomePlugin;

/**
 * Сообщения плагина из messages.yml в папке плагина
 */
public class LangManager {

    private final SetHomePlugin plugin;
    private FileConfiguration messages;

    public LangManager(SetHomePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Загрузка сообщений; при первом запуске файл копируется из плагина
     */
    public void load() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        // An existing file is never overwritten, so edits to it survive restarts.
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public String getPrefix() {
        // A missing prefix gives an empty string, not the key.
        return SetHomePlugin.colorize(messages.getString("prefix", ""));
    }

    /**
     * Сообщение по ключу; неизвестный ключ возвращается как есть
     */
    public String get(String key) {
        // Colour codes are translated in the template only.
        return SetHomePlugin.colorize(messages.getString(key, key));
    }

    /**
     * Сообщение с заменами: пары плейсхолдер/значение, например "%name%", homeName
     */
    public String get(String key, String... replacements) {
        // Replacement values are inserted after colorizing, so colour codes inside them stay as
        // plain text.
        String message = get(key);
        // Pairs are read two at a time and a trailing odd value is ignored: ("%name%", "base",
        // "%x%") replaces only %name%.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            // Every occurrence of the placeholder is replaced.
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return message;
    }
}
