// Stand-in for a Minecraft server: loads plug-in jars from plugins/ by their plugin.yml, then runs console lines,
// each typed line acting as a player or the console (see the README). It is not a game server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // A second server simply replaces the first here, as the restart test needs; Bukkit throws
        // when its server is set twice.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
        }
        server.stop();
    }

    // loads a plug-in from its jar (or classes folder) by its plugin.yml, and enables it
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.init(this, new File(new File(folder, "plugins"), (String) description.get("name")));
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null) {
            for (String name : declared.keySet()) {
                commands.put(name.toLowerCase(), plugin);
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    // runs one console line; false once it is "stop"
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                return false;
            } else if (words[0].startsWith("/")) {
                command(console, words, 0);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                command(getPlayer(words[0]), words, 1);
            } else if (words[0].equals("join")) {
                players.put(words[1], new Player(words[1], new Location(world("world"), 0, 64, 0), out));
            } else if (words[0].equals("op")) {
                getPlayer(words[1]).setOp(true);
            } else if (words[0].equals("tp")) {
                Player player = getPlayer(words[1]);
                player.teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                pluginManager.callEvent(new PlayerMoveEvent(player));
            } else if (words[0].equals("respawn")) {
                pluginManager.callEvent(new PlayerRespawnEvent(getPlayer(words[1])));
            } else if (words[0].equals("drop")) {
                pluginManager.callEvent(new PlayerDropItemEvent(getPlayer(words[1]), words[2]));
            } else if (!words[0].isEmpty()) {
                out.println("Unknown command.");
            }
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        return true;
    }

    private void command(CommandSender sender, String[] words, int at) {
        String name = words[at].substring(1).toLowerCase();
        JavaPlugin plugin = commands.get(name);
        if (plugin == null) {
            out.println("Unknown command.");
        } else {
            // The boolean from onCommand is dropped; Bukkit sends the sender the command's usage
            // when it is false.
            plugin.onCommand(sender, new Command(name), words[at].substring(1),
                    Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Only the exact, case-sensitive name matches, unlike Bukkit, whose lookup ignores case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    // the world of that name, made when first named
    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }
}
