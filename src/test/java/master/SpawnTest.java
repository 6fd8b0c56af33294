/*
 * Drives the Spawn plug-in through typed console lines and checks the exact text they print. start
 * builds a fresh Server on the per-test temporary folder, loads the plug-in from the compiled
 * classes and runs the setup lines. run clears the shared buffer first, so each assertion sees
 * only its own batch, with player messages, teleports and block changes in call order. A restart
 * is server.stop followed by start on the same folder, so saved data must be read back.
 */
package master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each job through the stand-in server, with the plug-in loaded from target/classes as the server loads a jar.
class SpawnTest {

    @TempDir
    File folder;
    /**
     * One buffer for the whole test, kept across a restart, so run can reset it and read what any
     * server printed since.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    Spawn spawn;

    void start(String... lines) throws Exception {
        server = new Server(folder, new PrintStream(out, true));
        spawn = (Spawn) server.load(new File("target/classes"));
        run(lines);
    }

    // runs console lines and gives what they printed
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Line ends are turned into \n so the expected strings hold on any platform, since println
        // writes the system separator.
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    void enableWritesThePackagedConfig() throws Exception {
        start();
        assertTrue(new File(folder, "plugins/Spawn/config.yml").isFile());
    }

    @Test
    void spawnTeleportsPlayersWithPermissionOnly() throws Exception {
        start("join Steve", "op Steve", "tp Steve world 10 70 10", "join Alex");
        // The expected point is the same one where join places every player.
        assertEquals("Steve teleported to world 0.0 64.0 0.0\n", run("Steve /spawn"));
        assertEquals("[CONSOLE] This command can only be run by a player.\n", run("/spawn"));
        // Alex was never made op, so the permission check stops the command without a word.
        assertEquals("", run("Alex /spawn"));
    }

    @Test
    void setspawnStoresTheBlockAndOutlivesARestart() throws Exception {
        start("join Steve", "op Steve", "tp Steve world -3.7 70 5.2");
        assertEquals("[Steve] Spawn set.\n", run("Steve /setspawn"));
        // The block, not the exact point, is kept: -3.7 floors to -4, 70 stays 70 and 5.2 floors
        // to 5.
        assertEquals("Steve teleported to world -4.0 70.0 5.0\n", run("Steve /spawn"));
        server.stop();
        // A new server on the same folder, so the spawn must come back from what the plug-in saved
        // on stop.
        start("join Steve", "op Steve");
        assertEquals("Steve teleported to world -4.0 70.0 5.0\n", run("Steve /spawn"));
    }

    @Test
    void homeGoesToTheBlockOfSethome() throws Exception {
        start("join Steve", "op Steve");
        assertEquals("[Steve] You have no home set.\n", run("Steve /home"));
        run("tp Steve world -3.7 70 5.2", "Steve /sethome", "tp Steve world 100 64 100");
        assertEquals("[Steve] Teleporting home.\nSteve teleported to world -4.0 70.0 5.0\n", run("Steve /home"));
    }

    @Test
    void portalNGoesToThePortalAnnouncedAsN() throws Exception {
        start("join Steve", "tp Steve world 1 2 3");
        assertEquals("[Steve] portal 1 created.\n", run("Steve /setportal"));
        // Drops the teleport line that tp prints first.
        assertEquals("[Steve] portal 2 created.\n", run("tp Steve other 4 5 6", "Steve /setportal").split("\n", 2)[1]);
        assertEquals("[Steve] Teleported to portal 1.\nSteve teleported to world 1.0 2.0 3.0\n", run("Steve /portal 1"));
        assertEquals("[Steve] Teleported to portal 2.\nSteve teleported to other 4.0 5.0 6.0\n", run("Steve /portal 2"));
        // No portal 3 exists, yet the command still teleports, to 0 64 0 in world.
        assertEquals("[Steve] Teleported to portal 3.\nSteve teleported to world 0.0 64.0 0.0\n", run("Steve /portal 3"));
        assertEquals("", run("Steve /portal"));
    }

    @Test
    void clearportalsNumbersFromOneAgain() throws Exception {
        start("join Steve", "tp Steve world 1 2 3", "Steve /setportal", "Steve /setportal");
        assertEquals("[Steve] All portals cleared\n", run("Steve /clearportals"));
        assertEquals("[Steve] portal 1 created.\n", run("Steve /setportal"));
        // Portal 2 is gone after the clear, so it falls back to the same 0 64 0 point.
        assertTrue(run("Steve /portal 2").endsWith("world 0.0 64.0 0.0\n"));
    }

    @Test
    void respawnGoesToSpawn() throws Exception {
        start("join Steve", "tp Steve world 10 70 10");
        assertEquals("Steve teleported to world 0.0 64.0 0.0\n", run("respawn Steve"));
    }

    @Test
    void dropTellsTheItem() throws Exception {
        start("join Steve");
        assertEquals("[Steve] You dropped: DIAMOND\n", run("drop Steve DIAMOND"));
    }

    @Test
    void checkLowerBlockShowsThePlayer27Blocks() throws Exception {
        start("join Steve", "tp Steve world 10.5 64 -5.5");
        // Clears the teleport line printed during start so only block changes are counted.
        out.reset();
        spawn.checkLowerBlock(server.getPlayer("Steve"));
        Set<String> expected = new HashSet<>();
        // From blocks 10, 64 and -6 (10.5 and -5.5 floored), x and z run two blocks upward and y
        // one either side, 3 by 3 by 3.
        for (int x = 10; x <= 12; x++) {
            for (int y = 63; y <= 65; y++) {
                for (int z = -6; z <= -4; z++) {
                    expected.add("Steve sees block 2:2 at world " + x + " " + y + " " + z);
                }
            }
        }
        String[] lines = out.toString().split(System.lineSeparator());
        // Together with the set comparison, exactly 27 lines also rules out any block being sent
        // twice.
        assertEquals(27, lines.length);
        assertEquals(expected, new HashSet<>(Arrays.asList(lines)));
    }
}
