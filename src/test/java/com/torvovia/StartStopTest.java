/*
 * Starts the plugin on a fresh in-memory server in a temporary folder and checks what enabling and
 * disabling leave behind: data files, log lines, the recipe count, every command and alias, and a
 * shield stage saved to disk. The second test checks that an existing config keeps its own value
 * while the keys it lacks gain defaults.
 */
package com.torvovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {
    /**
     * JUnit gives each test a new empty folder, so files written in one test never reach the
     * other.
     */
    @TempDir
    File dir;

    @Test
    void enableWritesDataRegistersCommandsAndRecipes() throws Exception {
        TestServer s = new TestServer(dir);
        File data = new File(dir, "plugins/TorvoVia");
        assertTrue(new File(data, "config.yml").exists());
        assertTrue(new File(data, "shields.yml").exists());
        assertTrue(new File(data, "trusts.yml").exists());
        assertTrue(s.server.getLog().contains("[INFO] [TorvoVia] TorvoVia enabled"));
        assertEquals(13, s.server.getRecipes().size());

        Player op = s.join("Steve", true);
        for (String cmd : List.of("torvovia", "ls", "giveshield", "givecore", "shields", "shieldgui", "sg",
                "shieldtrust", "strust", "shielduntrust", "suntrust")) {
            List<String> answer = s.run(op, "/" + cmd);
            // A name missing from the command table gets the server's unknown-command reply, so
            // this catches any command or alias that was not registered.
            assertFalse(answer.stream().anyMatch(m -> m.startsWith("Unknown command. Type")), cmd + ": " + answer);
        }

        s.run(op, "/ls setstage frost 2");
        s.server.shutdown();
        // The file is read only after shutdown, so this checks that disabling leaves the stage set
        // by the command saved under the upper-case key FROST.
        assertTrue(s.server.getLog().contains("[INFO] [TorvoVia] TorvoVia disabled"));
        assertEquals(2, YamlConfiguration.loadConfiguration(new File(data, "shields.yml")).getInt("FROST.stage"));
    }

    @Test
    void missingAbilityAndDragonBreathKeysAreAddedToAnOldConfig() throws Exception {
        File data = new File(dir, "plugins/TorvoVia");
        data.mkdirs();
        Files.writeString(new File(data, "config.yml").toPath(), "abilities:\n  frost-chance: 0.9\n");
        new TestServer(dir);
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File(data, "config.yml"));
        assertEquals(0.9, cfg.getDouble("abilities.frost-chance"));
        assertEquals(0.20, cfg.getDouble("abilities.inferno-chance"));
        assertEquals(0.30, cfg.getDouble("abilities.ocean-chance"));
        assertEquals(3.0, cfg.getDouble("dragon-breath.radius"));
        assertEquals("ENTITY_ENDER_DRAGON_HURT", cfg.getString("dragon-breath.sound.name"));
    }
}
