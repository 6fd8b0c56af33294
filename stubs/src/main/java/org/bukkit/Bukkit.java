// Stand-in for the Bukkit API: the static way to the running stand-in server.
package org.bukkit;

public final class Bukkit {

    private static Server server;

    static void setServer(Server running) {
        server = running;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
