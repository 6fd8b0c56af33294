/*
 * Runs a Bukkit plugin that teleports players to a configured spawn, to a saved home, or to
 * numbered saved portals. onEnable loads config.yml into customConfig and registers this class as
 * its own listener, so respawns go through sendToSpawn. onCommand sends the seven commands by name
 * to the setter and reader methods. Spawn coordinates live in config.yml, while each player gets a
 * home file and a portal file in a players folder under the data folder. Every home and portal
 * method rebuilds the file path and reloads the YAML into the shared fields before reading or
 * writing, so only what is on disk carries over between calls.
 */
package master;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Spawn extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {

        //get config.yml
        this.saveDefaultConfig();
        // Must follow saveDefaultConfig so that config.yml exists on disk; until this runs,
        // customConfig is null and sendToSpawn or setspawn would throw on it.
        this.reloadCustomConfig("config");
        this.getServer().getPluginManager().registerEvents(this, this);

    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent pd) {
        Player p = pd.getPlayer();
        // The text after the colon is the string form of the dropped item entity.
        p.sendMessage("You dropped: " + pd.getItemDrop());
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {

        Player p = event.getPlayer();

        //command to send player to spawn
        sendToSpawn(p);

    }

    public void sendToSpawn(Player p) {

        String worldName;
        // getInt reads missing keys as 0, so an unset spawn sends the player to 0,0,0 of the named
        // world; the keys come from setspawn or from the defaults bundled in the jar.
        worldName = customConfig.getString("mainWorld");

        int spawnx;
        spawnx = this.customConfig.getInt("spawnx");

        int spawny;
        spawny = this.customConfig.getInt("spawny");

        int spawnz;
        spawnz = this.customConfig.getInt("spawnz");

        //Loads world
        World world = Bukkit.getWorld(worldName);

        //reset FallDistance then teleport
        p.setFallDistance(0);

        // The stored values are whole block coordinates, so a spawn set in block 10 lands the
        // player on that block's corner at x 10.0 rather than its centre.
        p.teleport(new Location(world, spawnx, spawny, spawnz));

    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent evt) {
    }

    /**
     * Only the array's dimensions matter: checkLowerBlock reads its lengths and never its values,
     * which gives three offsets per axis.
     */
    int[][][] box = new int[3][3][3];

    public void checkLowerBlock(Player p) {
        // sends a fake 3x3x3 block change starting one block below the player
        for (int i = 0; i < box.length; i++) {
            for (int j = 0; j < box[i].length; j++) {
                for (int k = 0; k < box[i][j].length; k++) {

                    // For a player standing in block 10,64,10 this covers x 10 to 12, y 63 to 65
                    // and z 10 to 12, so the grid extends toward positive x and z instead of
                    // centring on the player. The two trailing numbers are passed through as the
                    // block id and data.
                    p.sendBlockChange(new Location(p.getLocation().getWorld(),
                            p.getLocation().getBlockX() + i,
                            p.getLocation().getBlockY() - 1 + j,
                            p.getLocation().getBlockZ() + k),
                            2, (byte) 2);
                }
            }
        }
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Each recognised command returns true, even when the sender is not a player or lacks
        // permission, so Bukkit does not print its usage text; only unrecognised names reach
        // return false.
        if (cmd.getName().equalsIgnoreCase("spawn")) { //player command
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else if (sender.hasPermission("Spawn.spawn")) {

                // Senders without Spawn.spawn get no reply at all; the other branches leave any
                // permission check to the method they call.
                sendToSpawn((Player) sender);

            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("setspawn")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                setspawn((Player) sender);

            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("sethome")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                sethome((Player) sender);
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("home")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                readPlayerHome((Player) sender);
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("setportal")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                setPortal((Player) sender);
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("portal")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                readPlayerPortals((Player) sender, args);
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("clearportals")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                clearPortals((Player) sender);
            }
            return true;
        }
        return false;
    }

    public void sethome(Player p) {
        // sethome checks the same Spawn.setspawn node that setspawn uses, and does nothing, with
        // no message, when the player lacks it.
        if (p.hasPermission("Spawn.setspawn")) {

            String playerFolder = this.getDataFolder() + File.separator + "players" + File.separator;

            File folder = new File(playerFolder);

            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (Exception e) {
                }

            }

            // one file per player
            playerConfigFile = new File(folder, p.getName() + ".yml");
            // Loading before the file exists yields an empty configuration, so a first home starts
            // from no keys, while an existing file keeps any other keys it holds.
            playerConfig = YamlConfiguration.loadConfiguration(playerConfigFile);

            if (!playerConfigFile.exists()) { //create file if not found

                try {
                    playerConfigFile.createNewFile();
                } catch (Exception e) {
                }
            }
            // Only block coordinates are stored, so the home is truncated to the containing block.
            int setx, sety, setz;
            setx = p.getLocation().getBlockX();
            sety = p.getLocation().getBlockY();
            setz = p.getLocation().getBlockZ();

            String world = p.getLocation().getWorld().getName();

            playerConfig.set("homeWorld", world);
            playerConfig.set("homeX", setx);
            playerConfig.set("homeY", sety);
            playerConfig.set("homeZ", setz);

            try {
                playerConfig.save(playerConfigFile);
            } catch (IOException ex) {
                this.getLogger().log(Level.SEVERE, "Could not save config to " + playerConfigFile, ex);
            }

        }
    }

    public void setspawn(Player p) {
        if (p.hasPermission("Spawn.setspawn")) {

            //send message to player
            p.sendMessage("Spawn set.");

            int setx, sety, setz;
            setx = p.getLocation().getBlockX();
            sety = p.getLocation().getBlockY();
            setz = p.getLocation().getBlockZ();

            String world = p.getLocation().getWorld().getName();

            //set spawn to players location
            this.customConfig.set("spawnx", setx);
            this.customConfig.set("spawny", sety);
            this.customConfig.set("spawnz", setz);
            this.customConfig.set("mainWorld", world);

            // The argument matters only if customConfigFile is still null; after onEnable it
            // already points at config.yml.
            this.saveCustomConfig("config");

        }
    }

    private FileConfiguration customConfig = null;
    private File customConfigFile = null;

    public void reloadCustomConfig(String file) {
        // The file is fixed on the first call, so later calls with a different name still reload
        // that first file.
        if (customConfigFile == null) {
            customConfigFile = new File(getDataFolder(), file + ".yml");
        }
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource(file + ".yml");
        if (defConfigStream != null) {
            @SuppressWarnings("deprecation")
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // The copy bundled in the jar answers reads for keys that the file on disk lacks.
            customConfig.setDefaults(defConfig);
        }
    }

    public void saveCustomConfig(String file) {
        if (customConfigFile == null) {
            customConfigFile = new File(getDataFolder(), file + ".yml");
        }

        try {
            customConfig.save(customConfigFile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
        }
    }

    //player grabbing
    private FileConfiguration playerConfig = null;
    /**
     * These fields are overwritten by every home or portal command, so they hold whichever
     * player's file was handled last; each method reloads them before use.
     */
    private File playerConfigFile = null;

    //portal grabbing 
    private FileConfiguration portalConfig = null;
    private File portalConfigFile = null;

    public void setPortal(Player p) {

        // This does not create the players folder; only sethome calls mkdirs.
        String playerFolder = this.getDataFolder() + File.separator + "players" + File.separator;

        File folder = new File(playerFolder);

        // one file per player
        portalConfigFile = new File(folder, p.getName() + "Portal" + ".yml");
        portalConfig = YamlConfiguration.loadConfiguration(portalConfigFile);

        if (!portalConfigFile.exists()) { //create file if not found
            try {
                portalConfigFile.createNewFile();
            } catch (Exception e) {
            }
        }

        // getInt gives 0 when "nodes" is absent, so the first portal in a new or cleared file is
        // portal 1. With nodes at 2, the player sees "portal 3 created", keys portalworld3 to
        // portalz3 are written and nodes becomes 3.
        int portalNumber = portalConfig.getInt("nodes") + 1;
        p.sendMessage("portal " + portalNumber + " created.");
        World world = p.getLocation().getWorld();

        portalConfig.set("nodes", portalNumber);

        portalConfig.set("portalworld" + portalNumber, world.getName());
        portalConfig.set("portalx" + portalNumber, p.getLocation().getBlockX());
        portalConfig.set("portaly" + portalNumber, p.getLocation().getBlockY());
        portalConfig.set("portalz" + portalNumber, p.getLocation().getBlockZ());

        try {
            // Saving rewrites the whole file with the reloaded contents plus the new portal, so
            // earlier portals are kept.
            portalConfig.save(portalConfigFile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + portalConfigFile, ex);
        }

    }

    public void clearPortals(Player p) {
        String playerFolder = this.getDataFolder() + File.separator + "players" + File.separator;

        File folder = new File(playerFolder);

        // one file per player
        portalConfigFile = new File(folder, p.getName() + "Portal" + ".yml");

        portalConfig = YamlConfiguration.loadConfiguration(portalConfigFile);

        // Deleting and recreating leaves an empty file, so nodes reads 0 and the next setPortal
        // starts again at portal 1.
        if (portalConfigFile.exists()) { //recreate the file empty
            try {
                portalConfigFile.delete();
                portalConfigFile.createNewFile();
            } catch (Exception e) {
            }
        }

        p.sendMessage("All portals cleared");
    }

    public void readPlayerPortals(Player p, String[] portalNumber) {
        String playerFolder = this.getDataFolder() + File.separator + "players" + File.separator;

        File folder = new File(playerFolder);

        // one file per player
        portalConfigFile = new File(folder, p.getName() + "Portal" + ".yml");
        portalConfig = YamlConfiguration.loadConfiguration(portalConfigFile);
        try {

            // With no argument, indexing here throws and the catch below ends the command with no
            // message.
            p.sendMessage("Teleported to portal " + portalNumber[0] + ".");

            String worldName;
            // With the argument 2, this reads portalworld2, portalx2, portaly2 and portalz2; a
            // number never created reads as null and zeros.
            worldName = portalConfig.getString("portalworld" + portalNumber[0]);

            int x;
            x = portalConfig.getInt("portalx" + portalNumber[0]);

            int y;
            y = portalConfig.getInt("portaly" + portalNumber[0]);

            int z;
            z = portalConfig.getInt("portalz" + portalNumber[0]);

            //Loads world
            World world = Bukkit.getWorld(worldName);

            // A missing portal shows up as all three coordinates being 0, so the player is sent to
            // spawn instead, after the "Teleported" message has already gone out; a portal saved
            // exactly at 0,0,0 is handled the same way.
            if (x == 0 && y == 0 && z == 0) {
                sendToSpawn(p);
            } else if (portalNumber[0] == null) {
                sendToSpawn(p);
            } else {
                p.setFallDistance(0);
                p.teleport(new Location(world, x, y, z));
            }
        } catch (Exception e) {
        }

    }

    public void readPlayerHome(Player p) {
        String playerFolder = this.getDataFolder() + File.separator + "players" + File.separator;

        File folder = new File(playerFolder);

        // one file per player
        playerConfigFile = new File(folder, p.getName() + ".yml");
        playerConfig = YamlConfiguration.loadConfiguration(playerConfigFile);
        // Only homeWorld is checked, because sethome writes it together with the three
        // coordinates.
        if (playerConfig.getString("homeWorld") == null) { // no home saved yet
            p.sendMessage("You have no home set.");
            return;
        }
        p.sendMessage("Teleporting home.");

        String worldName;
        worldName = playerConfig.getString("homeWorld");

        int x;
        x = playerConfig.getInt("homeX");

        int y;
        y = playerConfig.getInt("homeY");

        int z;
        z = playerConfig.getInt("homeZ");

        //Loads world
        World world = Bukkit.getWorld(worldName);

        //reset FallDistance then teleport
        p.setFallDistance(0);

        // As in sendToSpawn, the target is the stored block coordinates, and fall distance is
        // cleared first.
        p.teleport(new Location(world, x, y, z));

    }

}
