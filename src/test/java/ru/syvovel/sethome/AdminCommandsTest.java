/*
 * Drives the admin commands through the shared run helper in PlayerCommandsTest, each test working
 * in its own temporary plugin folder. Scenarios cover reading an offline player's homes after a
 * restart, teleporting without a last home, deleting one or all homes, setting a home past the
 * limit, permission refusals and tab completion. Assertions match the exact output lines.
 */
package ru.syvovel.sethome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.syvovel.sethome.PlayerCommandsTest.run;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandsTest {

    @TempDir
    Path dir;

    @Test
    void adminhomesReadsAnOfflinePlayersHomesAfterARestart() throws Exception {
        // The first run saves base and the player leaves; the second run on the same directory
        // reads it back from disk.
        run(dir, "join Steve", "move Steve world 7 64 7", "Steve /sethome base", "quit Steve");
        String out = run(dir, "join Alex sethomesjsl.admin", "Alex /adminhomes Steve", "Alex /adminhomes Nobody",
                "console /adminhomes Steve", "Alex /adminhomes");
        // The header count 1 and the block coordinates 7 64 7 match the single home saved at 7,
        // 64, 7.
        assertTrue(out.contains("[Alex] [Homes] Homes of Steve (1):\n[Alex] - base: world 7 64 7"));
        assertTrue(out.contains("[Alex] [Homes] Nobody has no homes."));
        // The console may run /adminhomes, since it has no player check.
        assertTrue(out.contains("[console] - base: world 7 64 7"));
        // Calling without a player name makes Bukkit print the usage.
        assertTrue(out.contains("[Alex] /adminhomes <player>"));
    }

    @Test
    void adminhomeTeleportsAtOnceWithoutALastHome() throws Exception {
        // After the admin teleport, /lasthome has nothing to return to, which shows the direct
        // teleport recorded no last home.
        String out = run(dir, "join Steve", "move Steve world 7 64 7", "Steve /sethome base",
                "join Alex sethomesjsl.admin", "Alex /adminhome Steve base", "where Alex",
                "Alex /adminhome Steve nope", "Alex /lasthome");
        assertTrue(out.contains("[Alex] [Homes] Teleported to base of Steve."));
        // The admin stands at the home's exact coordinates right away, with no wait line in
        // between.
        assertTrue(out.contains("Alex is at world 7.0 64.0 7.0"));
        assertTrue(out.contains("[Alex] [Homes] Home nope not found."));
        assertTrue(out.contains("[Alex] [Homes] You have no last home yet."));
    }

    @Test
    void admindelhomeDeletesOneOrAllHomes() throws Exception {
        // Three homes exist; one is deleted and a repeat delete fails, so "*" then reports 2 and
        // /homes shows none.
        String out = run(dir, "join Steve sethomesjsl.nocooldown", "Steve /sethome a", "Steve /sethome b",
                "Steve /sethome c", "join Alex sethomesjsl.admin", "Alex /admindelhome Steve a",
                "Alex /admindelhome Steve a", "console /admindelhome Steve *", "Steve /homes");
        assertTrue(out.contains("[Alex] [Homes] Home a of Steve deleted."));
        assertTrue(out.contains("[Alex] [Homes] Home a not found."));
        assertTrue(out.contains("[console] [Homes] Deleted 2 homes of Steve."));
        assertTrue(out.contains("[Steve] [Homes] You have no homes."));
    }

    @Test
    void adminsethouseSetsAHomePastTheLimit() throws Exception {
        // Steve is at the limit with a, b and c, yet outpost is saved at Alex's spot; the short
        // wait lets Steve's scheduled teleport finish.
        String out = run(dir, "join Steve sethomesjsl.nocooldown", "Steve /sethome a", "Steve /sethome b",
                "Steve /sethome c", "join Alex sethomesjsl.admin", "move Alex world 20 64 20",
                "Alex /adminsethouse Steve outpost", "Steve /home outpost", "wait 0.1", "where Steve");
        assertTrue(out.contains("[Alex] [Homes] Home outpost set for Steve."));
        // Steve ends at Alex's coordinates, which proves the home used the admin's position.
        assertTrue(out.contains("Steve is at world 20.0 64.0 20.0"));
    }

    @Test
    void adminCommandsNeedThePermission() throws Exception {
        // Steve lacks sethomesjsl.admin, so all four admin commands must refuse him.
        String out = run(dir, "join Alex sethomesjsl.nocooldown", "Alex /sethome base", "join Steve",
                "Steve /adminhomes Alex", "Steve /adminhome Alex base", "Steve /admindelhome Alex *",
                "Steve /adminsethouse Alex base", "Alex /homescoord");
        // Splitting on the refusal text and subtracting one counts its occurrences, which must be
        // exactly 4.
        assertEquals(4, out.split("\\[Steve] \\[Homes] You do not have permission to do that.").length - 1);
        // /homescoord confirms Alex's base survived the refused delete and overwrite.
        assertTrue(out.contains("[Alex] - base: world 0 64 0"));
    }

    @Test
    void adminTabCompletionOffersPlayersThenTheirHomes() throws Exception {
        // The three tab requests complete a player name and then the home name under two commands.
        String out = run(dir, "join Steve", "Steve /sethome base", "join Alex sethomesjsl.admin",
                "tab Alex /adminhome St", "tab Alex /admindelhome Steve b", "tab Alex /adminhome Steve b");
        // Output order matches the order of the requests: one player name, then base twice.
        assertTrue(out.contains("[tab] Steve\n[tab] base\n[tab] base\n"));
    }
}
