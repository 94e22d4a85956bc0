/*
 * Keeps each player's named homes in memory, keyed by player UUID and then by lower-cased home
 * name, and mirrors them to homes.yml in the plugin data folder. loadHomes rebuilds the cache from
 * the file, and every mutating method edits the cache and then calls saveHomes, which rewrites the
 * whole file from the cache. Because the file is rebuilt from memory, loadHomes must run before
 * any change; otherwise the first save overwrites the file with only what the cache holds. Lookups
 * lower-case the requested name, so names match regardless of case. Limits come from the plugin
 * config unless the player has the unlimited permission.
 */
package ru.syvovel.sethome.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.syvovel.sethome.SetHomePlugin;
import ru.syvovel.sethome.models.Home;

/**
 * Менеджер домов игроков
 */
public class HomeManager {
    
    private final SetHomePlugin plugin;
    private final File homesFile;
    /**
     * Replaced on every load and save. It stays null if homes.yml could not be created, because
     * loadHomes returns early.
     */
    private FileConfiguration homesConfig;
    
    // Кэш домов: UUID игрока -> Map<Имя дома, Home>
    private final Map<UUID, Map<String, Home>> homes;
    
    public HomeManager(SetHomePlugin plugin) {
        this.plugin = plugin;
        this.homes = new HashMap<>();
        this.homesFile = new File(plugin.getDataFolder(), "homes.yml");
    }
    
    /**
     * Загрузка всех домов из файла
     */
    public void loadHomes() {
        // A missing file is created empty so the load below yields no homes instead of failing. If
        // creation fails, the method returns before touching the cache.
        if (!homesFile.exists()) {
            try {
                homesFile.getParentFile().mkdirs();
                homesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create homes.yml: " + e.getMessage());
                return;
            }
        }
        
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);
        // Clearing first makes a reload replace the cache rather than merge into it.
        homes.clear();
        
        for (String uuidStr : homesConfig.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                // Top-level keys that are not valid UUIDs are skipped. The next saveHomes then
                // drops them from the file, since it writes only cached data.
                continue;
            }
            
            Map<String, Home> playerHomes = new HashMap<>();
            
            if (homesConfig.isConfigurationSection(uuidStr)) {
                for (String homeName : homesConfig.getConfigurationSection(uuidStr).getKeys(false)) {
                    // The trailing dot lets each field be read by appending its name, for example
                    // "<uuid>.base.world".
                    String path = uuidStr + "." + homeName + ".";
                    
                    String world = homesConfig.getString(path + "world");
                    double x = homesConfig.getDouble(path + "x");
                    double y = homesConfig.getDouble(path + "y");
                    double z = homesConfig.getDouble(path + "z");
                    float yaw = (float) homesConfig.getDouble(path + "yaw");
                    float pitch = (float) homesConfig.getDouble(path + "pitch");
                    // Missing description and main entries default to an empty string and false.
                    // Missing coordinates read as 0 through getDouble.
                    String description = homesConfig.getString(path + "description", "");
                    boolean main = homesConfig.getBoolean(path + "main", false);
                    
                    // A home with no world entry is left out of the cache. It is therefore erased
                    // from the file on the next save.
                    if (world != null) {
                        // The section key is also passed as the display name. Because saveHomes
                        // writes lower-cased keys, a home named "Base" comes back from the file as
                        // "base".
                        playerHomes.put(homeName.toLowerCase(), 
                            new Home(homeName, world, x, y, z, yaw, pitch, description, main));
                    }
                }
            }
            
            // A UUID whose value is not a section, or whose homes all lack a world, still gets an
            // empty map.
            homes.put(uuid, playerHomes);
        }
        
        // The total counts homes across all players, for example 2 + 3 = 5 for two players.
        plugin.getLogger().info("Loaded homes: " + homes.values().stream().mapToInt(Map::size).sum());
    }
    
    /**
     * Сохранение всех домов в файл
     */
    public void saveHomes() {
        // A fresh configuration is built rather than edited, so entries removed from the cache
        // disappear from the file.
        homesConfig = new YamlConfiguration();
        
        for (Map.Entry<UUID, Map<String, Home>> entry : homes.entrySet()) {
            String uuidStr = entry.getKey().toString();
            
            for (Map.Entry<String, Home> homeEntry : entry.getValue().entrySet()) {
                Home home = homeEntry.getValue();
                String path = uuidStr + "." + homeEntry.getKey() + ".";
                
                homesConfig.set(path + "world", home.getWorldName());
                homesConfig.set(path + "x", home.getX());
                homesConfig.set(path + "y", home.getY());
                homesConfig.set(path + "z", home.getZ());
                // Yaw and pitch are widened to double because loadHomes reads them back with
                // getDouble and casts them to float.
                homesConfig.set(path + "yaw", (double) home.getYaw());
                homesConfig.set(path + "pitch", (double) home.getPitch());
                homesConfig.set(path + "description", home.getDescription());
                homesConfig.set(path + "main", home.isMain());
            }
        }
        
        try {
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save homes.yml: " + e.getMessage());
        }
    }
    
    /**
     * Получение лимита домов для игрока
     */
    public int getLimit(Player player) {
        // The permission check comes first, so config values are not consulted for such players.
        if (player.hasPermission("sethomesjsl.limit.unlimited")) {
            return Integer.MAX_VALUE;
        }
        // The limit is one total across all worlds. A missing key gives 3.
        return plugin.getConfig().getInt("default-limit", 3);
    }
    
    /**
     * Получение лимита домов для определённого типа мира
     */
    public int getWorldLimit(Player player, World.Environment env) {
        if (player.hasPermission("sethomesjsl.limit.unlimited")) {
            return Integer.MAX_VALUE;
        }
        
        // Any environment other than NETHER and THE_END, including NORMAL, falls to the overworld
        // key.
        switch (env) {
            case NETHER:
                return plugin.getConfig().getInt("world-limits.nether", 2);
            case THE_END:
                return plugin.getConfig().getInt("world-limits.end", 1);
            default:
                return plugin.getConfig().getInt("world-limits.overworld", 3);
        }
    }
    
    /**
     * Получение типа мира
     */
    public String getWorldType(World.Environment env) {
        switch (env) {
            case NETHER:
                return "nether";
            case THE_END:
                return "end";
            default:
                return "overworld";
        }
    }
    
    /**
     * Подсчёт домов в определённом типе мира
     */
    public int countHomesByWorld(Player player, World.Environment env) {
        // Homes are compared by their world's environment category, not by world name. Nether and
        // end homes in different worlds still count together.
        String worldType = getWorldType(env);
        Map<String, Home> playerHomes = getPlayerHomes(player);
        int count = 0;
        for (Home home : playerHomes.values()) {
            // Homes in worlds that are not currently loaded return null and are not counted.
            World w = Bukkit.getWorld(home.getWorldName());
            if (w != null && getWorldType(w.getEnvironment()).equals(worldType)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Получение всех домов игрока
     */
    public Map<String, Home> getPlayerHomes(Player player) {
        // For a known player this is the live cached map, so changes to it affect the cache but
        // are not saved. For an unknown player it is a new empty map that is not stored.
        return homes.getOrDefault(player.getUniqueId(), new HashMap<>());
    }
    
    /**
     * Получение дома по имени
     */
    public Optional<Home> getHome(Player player, String name) {
        Map<String, Home> playerHomes = getPlayerHomes(player);
        // The name is lower-cased to match how keys are stored.
        return Optional.ofNullable(playerHomes.get(name.toLowerCase()));
    }
    
    /**
     * Проверка существования дома
     */
    public boolean hasHome(Player player, String name) {
        return getPlayerHomes(player).containsKey(name.toLowerCase());
    }
    
    /**
     * Установка дома (с проверкой лимита)
     */
    public boolean setHome(Player player, String name) {
        UUID uuid = player.getUniqueId();
        // Creates and stores the player's map on first use, so the new home is kept.
        Map<String, Home> playerHomes = homes.computeIfAbsent(uuid, k -> new HashMap<>());
        
        int limit = getLimit(player);
        
        // Проверяем лимит только если дом не существует
        if (!playerHomes.containsKey(name.toLowerCase()) && playerHomes.size() >= limit) {
            // The limit only blocks adding a new name. With a limit of 3 and homes a, b and c,
            // setting "B" replaces b, while setting "d" returns false.
            return false;
        }
        
        // The key is lower-cased but the given name is kept for display.
        playerHomes.put(name.toLowerCase(), new Home(name, player.getLocation()));
        saveHomes();
        return true;
    }
    
    /**
     * Удаление дома
     */
    public boolean deleteHome(Player player, String name) {
        // Uses get instead of getPlayerHomes so a player with no map returns false without
        // allocating one.
        Map<String, Home> playerHomes = homes.get(player.getUniqueId());
        if (playerHomes == null) {
            return false;
        }
        
        boolean removed = playerHomes.remove(name.toLowerCase()) != null;
        if (removed) {
            saveHomes();
        }
        return removed;
    }
    
    /**
     * Получение количества домов игрока
     */
    public int getHomeCount(Player player) {
        return getPlayerHomes(player).size();
    }
    
    /**
     * Получение всех домов игрока по UUID
     */
    public Map<String, Home> getHomesByUUID(UUID uuid) {
        return homes.getOrDefault(uuid, new HashMap<>());
    }
    
    /**
     * Получение дома игрока по UUID и имени дома
     */
    public Optional<Home> getHomeByUUID(UUID uuid, String name) {
        // An unknown UUID yields an empty Optional through the default empty map.
        return Optional.ofNullable(getHomesByUUID(uuid).get(name.toLowerCase()));
    }
    
    /**
     * Удаление дома игрока по UUID
     */
    public boolean deleteHomeByUUID(UUID uuid, String name) {
        Map<String, Home> playerHomes = homes.get(uuid);
        if (playerHomes == null) {
            return false;
        }
        
        boolean removed = playerHomes.remove(name.toLowerCase()) != null;
        if (removed) {
            saveHomes();
        }
        return removed;
    }
    
    /**
     * Удаление всех домов игрока
     * @return количество удалённых домов
     */
    public int deleteAllHomesByUUID(UUID uuid) {
        Map<String, Home> playerHomes = homes.get(uuid);
        // Returns 0 without saving when there is nothing to delete.
        if (playerHomes == null || playerHomes.isEmpty()) {
            return 0;
        }
        
        int count = playerHomes.size();
        // Clearing leaves an empty map for the UUID, so saveHomes writes no entries for it.
        playerHomes.clear();
        saveHomes();
        return count;
    }
    
    /**
     * Переименование дома
     * @param player игрок
     * @param oldName старое имя дома
     * @param newName новое имя дома
     * @return true если переименование успешно
     */
    public boolean renameHome(Player player, String oldName, String newName) {
        // Unlike setHome, there is no limit check, because the number of homes stays the same.
        Map<String, Home> playerHomes = homes.get(player.getUniqueId());
        if (playerHomes == null) {
            return false;
        }
        
        // Получаем старый дом
        Home home = playerHomes.remove(oldName.toLowerCase());
        // Nothing is reinserted when the old name is absent. Since remove returned null, the map
        // is unchanged.
        if (home == null) {
            return false;
        }
        
        // Создаём новый дом с новым именем (копируем все данные)
        playerHomes.put(newName.toLowerCase(), 
            new Home(newName, home.getWorldName(), home.getX(), home.getY(), home.getZ(), 
                    home.getYaw(), home.getPitch(), home.getDescription(), home.isMain()));
        
        // Any home already under the new lower-cased key is replaced by the put above before this
        // save. The main flag and description carry over to the renamed home.
        saveHomes();
        return true;
    }
    
    /**
     * Установка дома игроку по UUID
     */
    public void setHomeByUUID(UUID uuid, String name, Location location) {
        // Adds or replaces without any limit check, unlike setHome.
        Map<String, Home> playerHomes = homes.computeIfAbsent(uuid, k -> new HashMap<>());
        playerHomes.put(name.toLowerCase(), new Home(name, location));
        saveHomes();
    }
    
    /**
     * Получение главного дома
     * Проверяет сначала флаг main, затем мир (NORMAL)
     */
    public Optional<Home> getMainHome(Player player) {
        // Сначала ищем дом с флагом main
        for (Home home : getPlayerHomes(player).values()) {
            // If several homes carry the flag, the one found first in hash-map order is returned.
            if (home.isMain()) {
                return Optional.of(home);
            }
        }
        
        // Ищем дом в обычном мире (NORMAL environment)
        for (Home home : getPlayerHomes(player).values()) {
            // The fallback returns the first home in an unloaded-or-not check order whose world is
            // loaded and of NORMAL environment. Homes in unloaded worlds are skipped.
            World w = Bukkit.getWorld(home.getWorldName());
            if (w != null && w.getEnvironment() == World.Environment.NORMAL) {
                return Optional.of(home);
            }
        }
        
        return Optional.empty();
    }
    
    /**
     * Установка главного дома
     */
    public boolean setMainHome(Player player, String name) {
        // Checking the target before clearing flags means an unknown name leaves the existing main
        // home untouched.
        Map<String, Home> playerHomes = homes.get(player.getUniqueId());
        if (playerHomes == null) {
            return false;
        }
        
        Home target = playerHomes.get(name.toLowerCase());
        if (target == null) {
            return false;
        }
        
        // Сбрасываем флаг main у всех домов
        for (Home home : playerHomes.values()) {
            // Clearing every flag first keeps at most one main home per player.
            home.setMain(false);
        }
        
        // Устанавливаем флаг main на выбранном доме
        target.setMain(true);
        // The flags were changed directly on the cached Home objects, so this save is what
        // persists them.
        saveHomes();
        return true;
    }
    
    /**
     * Установка описания дома
     */
    public boolean setHomeDescription(Player player, String name, String description) {
        Map<String, Home> playerHomes = homes.get(player.getUniqueId());
        if (playerHomes == null) {
            return false;
        }
        
        Home home = playerHomes.get(name.toLowerCase());
        if (home == null) {
            return false;
        }
        
        // The description is changed on the cached object and then saved to the file.
        home.setDescription(description);
        saveHomes();
        return true;
    }
    
    // Хранение last home
    private final Map<UUID, String> lastHomes = new HashMap<>();
    
    /**
     * Last homes live only in memory; they are never written to homes.yml and are lost on restart.
     */
    public void setLastHome(Player player, String homeName) {
        lastHomes.put(player.getUniqueId(), homeName);
    }
    
    /**
     * Only the name is remembered, so the home is looked up fresh each time.
     */
    public Optional<Home> getLastHome(Player player) {
        String lastName = lastHomes.get(player.getUniqueId());
        if (lastName == null) {
            return Optional.empty();
        }
        // If that home was deleted or renamed since, the lookup yields an empty Optional.
        return getHome(player, lastName);
    }
}
