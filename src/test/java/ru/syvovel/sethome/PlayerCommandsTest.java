/*
 * Starts a server in a temporary directory with the plugin, feeds it console lines such as joins,
 * moves, commands, waits and tab requests, and collects everything printed. Each test checks the
 * captured text and, where it matters, the saved homes.yml. The static run helper is shared with
 * AdminCommandsTest. Between them the tests cover restarts, cooldowns, world and total limits,
 * warm-up teleports and their refusals, the main home, descriptions, renames, last home and tab
 * completion.
 */
package ru.syvovel.sethome;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server with console lines, as a user does. */
class PlayerCommandsTest {

    /**
     * A fresh directory per test keeps config, messages and homes apart.
     */
    @TempDir
    Path dir;

    /**
     * Builds a Server on the directory with a UTF-8 print stream into memory, runs the lines
     * joined by newlines, and returns all the output; calling it twice on one directory acts as a
     * restart.
     */
    static String run(Path dir, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush is on, so every println reaches the buffer before it is read.
        new Server(dir.toFile(), new PrintStream(out, true, UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    String homesFile() throws Exception {
        // Path under the plugin data folder where the homes are written.
        return Files.readString(dir.resolve("plugins/SetHomesJSL/homes.yml"));
    }

    @Test
    void homesSurviveARestart() throws Exception {
        // The first /lasthome runs before any home exists, and "stop" ends the run so the disable
        // message is printed.
        String first = run(dir, "join Steve", "Steve /lasthome", "Steve /sethome base", "stop");
        assertTrue(first.contains("[SetHomesJSL] Loaded homes: 0"));
        assertTrue(first.contains("[SetHomesJSL] SetHomesJSL plugin enabled!"));
        assertTrue(first.contains("[Steve] [Homes] You have no last home yet."));
        assertTrue(first.contains("[SetHomesJSL] SetHomesJSL plugin disabled."));
        // All three files must exist after the first run: config and messages copied on first
        // start, and homes saved.
        for (String file : new String[] {"config.yml", "messages.yml", "homes.yml"}) {
            assertTrue(Files.exists(dir.resolve("plugins/SetHomesJSL/" + file)), file);
        }

        // A second run on the same directory loads the one saved home, so "Loaded homes: 1"
        // appears.
        String second = run(dir, "join Steve", "Steve /homes");
        assertTrue(second.contains("[SetHomesJSL] Loaded homes: 1"));
        assertTrue(second.contains("[Steve] - base"));
    }

    @Test
    void sethomeSavesThePositionAndStartsItsCooldown() throws Exception {
        // The second /sethome falls inside the 2s sethome cooldown, so only base is written.
        String out = run(dir, "join Steve", "move Steve world 3 64 4", "Steve /sethome base", "Steve /sethome other");
        assertTrue(out.contains("[Steve] [sound] BLOCK_BEACON_ACTIVATE"));
        assertTrue(out.contains("[Steve] [Homes] Home base set."));
        assertTrue(out.contains("[Steve] [Homes] Wait 2s before setting another home."));
        // The saved block shows world and the three coordinates as doubles, 3.0 64.0 4.0.
        assertTrue(homesFile().contains("    world: world\n    x: 3.0\n    y: 64.0\n    z: 4.0"));
        assertFalse(homesFile().contains("other"));
    }

    @Test
    void sethomeKeepsTheWorldAndTotalLimits() throws Exception {
        // Steve, with the default limits, fills the nether cap at 2 and the total cap at 3, and
        // re-saving a is accepted as an overwrite; Alex has the unlimited permission and gets n3.
        String out = run(dir, "world nether NETHER",
                "join Steve sethomesjsl.nocooldown", "move Steve nether 0 64 0",
                "Steve /sethome n1", "Steve /sethome n2", "Steve /sethome n3",
                "move Steve world 0 64 0", "Steve /sethome a", "Steve /sethome b", "Steve /sethome a",
                "join Alex sethomesjsl.nocooldown sethomesjsl.limit.unlimited", "move Alex nether 0 64 0",
                "Alex /sethome n1", "Alex /sethome n2", "Alex /sethome n3");
        assertTrue(out.contains("[Steve] [Homes] You have reached your limit of 2 homes in this kind of world."));
        assertTrue(out.contains("[Steve] [Homes] You have reached your limit of 3 homes."));
        // Counting "Home a set" twice shows the overwrite passed both limit checks.
        assertEquals(2, out.split("\\[Steve] \\[Homes] Home a set").length - 1);
        assertTrue(out.contains("[Alex] [Homes] Home n3 set."));
    }

    @Test
    void homeWarmsUpInABossBarThenTeleportsAndStartsTheCooldown() throws Exception {
        // Base is saved at the join spot; after moving away, /home starts a 3s warm-up, and "wait
        // 3" lets it finish.
        String out = run(dir, "join Steve", "Steve /sethome base", "move Steve world 10 64 10",
                "Steve /home base", "wait 3", "where Steve", "Steve /home base");
        // The boss bar counts down, showing both the 3s and the 1s states.
        assertTrue(out.contains("[Steve] [bossbar] Teleporting to base in 3s — Don't move!"));
        assertTrue(out.contains("[Steve] [bossbar] Teleporting to base in 1s — Don't move!"));
        assertTrue(out.contains("[Steve] [Homes] Teleported to base."));
        // The player lands at the saved join spot 0.5 64.0 0.5.
        assertTrue(out.contains("Steve is at world 0.5 64.0 0.5"));
        // An immediate second /home hits the teleport cooldown.
        assertTrue(out.contains("before teleporting again."));
    }

    @Test
    void homeIsRefusedWhenMovedBlockedUnsafeUnknownOrWorldless() throws Exception {
        Files.createDirectories(dir.resolve("plugins/SetHomesJSL"));
        // Blocking the nether world is set in config before the first run creates the plugin
        // files.
        Files.writeString(dir.resolve("plugins/SetHomesJSL/config.yml"), "blocked-worlds: [nether]\n");
        // Bob's home m is saved in world "mine", which the second run never creates, so its world
        // is missing later.
        run(dir, "world mine NORMAL", "join Bob", "move Bob mine 0 64 0", "Bob /sethome m");

        // Steve moves during the warm-up, and Bob tries in turn an unloaded world, no main home,
        // an unknown name, a spot with stone above it and a blocked world.
        String out = run(dir, "world nether NETHER",
                "join Steve", "Steve /sethome base", "Steve /home base", "move Steve world 9 64 9", "wait 3",
                "join Bob sethomesjsl.nocooldown", "Bob /home m", "Bob /home", "Bob /home nope",
                "Bob /sethome safe", "block world 0 65 0 STONE", "Bob /home safe", "wait 0.1",
                "move Bob nether 0 64 0", "Bob /sethome hot", "Bob /home hot", "wait 0.1");
        assertTrue(out.contains("[Steve] [Homes] Teleport cancelled: you moved."));
        assertFalse(out.contains("[Steve] [Homes] Teleported"));
        assertTrue(out.contains("[Bob] World not found."));
        assertTrue(out.contains("[Bob] [Homes] You have no main home."));
        assertTrue(out.contains("[Bob] [Homes] Home nope not found."));
        // Placing stone at y 65 over Bob's safe home makes the safety check refuse it.
        assertTrue(out.contains("[Bob] [Homes] That home is not safe to teleport to."));
        assertTrue(out.contains("[Bob] [Homes] Teleporting to this world is blocked."));
        // None of Bob's attempts may end in a teleport.
        assertFalse(out.contains("[Bob] [Homes] Teleported"));
    }

    @Test
    void homeWithoutANameGoesToTheMainHome() throws Exception {
        // Home a is at the join spot and b at 5 64 5; after a is marked main, a bare /home must go
        // to a, not to the newer b.
        String out = run(dir, "join Steve sethomesjsl.nocooldown", "Steve /sethome a",
                "move Steve world 5 64 5", "Steve /sethome b", "Steve /setmainhome a", "Steve /setmainhome nope",
                "move Steve world 20 64 20", "Steve /home", "wait 0.1", "where Steve");
        assertTrue(out.contains("[Steve] [Homes] Home a is now your main home."));
        assertTrue(out.contains("[Steve] [Homes] Home nope not found."));
        assertTrue(out.contains("Steve is at world 0.5 64.0 0.5"));
        // The saved block for a shows every field, including the empty description written as ''
        // and main: true.
        assertTrue(homesFile().contains("  a:\n    world: world\n    x: 0.5\n    y: 64.0\n    z: 0.5\n    yaw: 0.0\n"
                + "    pitch: 0.0\n    description: ''\n    main: true"));
    }

    @Test
    void delhomeDeletesAHome() throws Exception {
        // Deleting twice gives "not found" the second time, and a bare /delhome prints the usage.
        String out = run(dir, "join Steve", "Steve /sethome base", "Steve /delhome base", "Steve /delhome base",
                "Steve /delhome");
        assertTrue(out.contains("[Steve] [Homes] Home base deleted."));
        assertTrue(out.contains("[Steve] [Homes] Home base not found."));
        assertTrue(out.contains("[Steve] /delhome <name>"));
        assertFalse(homesFile().contains("base"));
    }

    @Test
    void homesShowsTheMainMarkTheDescriptionAndTheLimit() throws Exception {
        // /homes runs once empty, then after base is marked main and described; /homedesc with no
        // text prints the usage.
        String out = run(dir, "join Steve", "Steve /homes", "Steve /sethome base", "Steve /setmainhome base",
                "Steve /homedesc base my first house", "Steve /homedesc nope x", "Steve /homedesc base", "Steve /homes");
        assertTrue(out.contains("[Steve] [Homes] You have no homes."));
        assertTrue(out.contains("[Steve] [Homes] Description of base set."));
        assertTrue(out.contains("[Steve] [Homes] Home nope not found."));
        assertTrue(out.contains("[Steve] /homedesc <name> <text...>"));
        // The limit 3 in the header is the default total limit seen in the limits test.
        assertTrue(out.contains("[Steve] [Homes] Your homes (1/3):\n[Steve] - base (main) my first house"));
        assertTrue(homesFile().contains("description: my first house"));
    }

    @Test
    void homescoordListsWorldsAndBlockCoordinates() throws Exception {
        // The coordinates 12.5, 70 and -3.5 are listed as 12 70 -4 by rounding down.
        String out = run(dir, "join Steve", "move Steve world 12.5 70 -3.5", "Steve /sethome base", "Steve /homescoord");
        assertTrue(out.contains("[Steve] - base: world 12 70 -4"));
    }

    @Test
    void renamehomeKeepsThePlace() throws Exception {
        // The second rename fails because base no longer exists, and the bare form prints the
        // usage.
        String out = run(dir, "join Steve", "move Steve world 7 64 7", "Steve /sethome base",
                "Steve /renamehome base house", "Steve /renamehome base other", "Steve /renamehome base", "Steve /homescoord");
        assertTrue(out.contains("[Steve] [Homes] Home base renamed to house."));
        assertTrue(out.contains("[Steve] [Homes] Home base not found."));
        assertTrue(out.contains("[Steve] /renamehome <old> <new>"));
        // The renamed home keeps 7 64 7.
        assertTrue(out.contains("[Steve] - house: world 7 64 7"));
    }

    @Test
    void lasthomeGoesBackToTheLastHomeReached() throws Exception {
        // Reaching base through /home records it as the last home, so /lasthome from 30 64 30
        // returns to 0.5 64 0.5.
        String out = run(dir, "join Steve sethomesjsl.nocooldown", "Steve /sethome base", "move Steve world 9 64 9",
                "Steve /home base", "wait 0.1", "move Steve world 30 64 30", "Steve /lasthome", "wait 0.1", "where Steve");
        assertTrue(out.contains("Steve is at world 0.5 64.0 0.5"));
    }

    @Test
    void tabCompletionOffersThePlayersHomes() throws Exception {
        // Of the homes base and xyz, only base starts with "b"; five commands each offering it
        // once give a count of 5.
        String out = run(dir, "join Steve sethomesjsl.nocooldown", "Steve /sethome base", "Steve /sethome xyz",
                "tab Steve /home b", "tab Steve /delhome b", "tab Steve /renamehome b", "tab Steve /setmainhome b",
                "tab Steve /homedesc b");
        // The whole output is passed as the failure message for easier diagnosis.
        assertEquals(5, out.split("\\[tab] base\n").length - 1, out);
    }

    @Test
    void theConsoleIsNotAPlayer() throws Exception {
        // The console sending a player-only command gets the plain refusal without the prefix.
        String out = run(dir, "console /sethome base");
        assertTrue(out.contains("[console] Only players can use this command."));
    }
}
