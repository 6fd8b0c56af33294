// Stand-in for the Bukkit API: a player drops an item, known here by its name.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {

    private final String item;

    public PlayerDropItemEvent(Player player, String item) {
        super(player);
        this.item = item;
    }

    public String getItemDrop() {
        return item;
    }
}
