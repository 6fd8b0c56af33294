// Stand-in for the Bukkit API: a player of the stand-in server, who prints what is sent to him.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final PrintStream out;
    private Location location;
    private boolean op;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission is held exactly when op, whatever its name; Bukkit also grants non-ops
        // permissions whose default is true.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public void setFallDistance(float distance) {
        // nobody falls in the stand-in server
    }

    public void teleport(Location to) {
        location = to;
        out.println(name + " teleported to " + to.getWorld() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
    }

    public void sendBlockChange(Location at, int id, byte data) {
        out.println(name + " sees block " + id + ":" + data + " at " + at.getWorld() + " "
                + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
    }
}
