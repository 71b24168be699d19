/*
 * Tells a player that their ultimate is ready once a cooldown ends: startCooldownNotifier
 * schedules a one-shot task cdTicks later that sends a green chat line and plays a bell sound.
 */
package com.torvovia;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ShieldCooldownNotifier implements Listener
{

    private final ShieldManager manager;

    public ShieldCooldownNotifier(ShieldManager m)
    {
        this.manager = m;
    }

    public void startCooldownNotifier(Player player, long cdTicks)
    {
        // Only the UUID is kept, and the player is looked up again when the task fires, so a
        // player who has logged out gets nothing.
        UUID id = player.getUniqueId();
        Bukkit.getScheduler().runTaskLater(manager.getPlugin(), () ->
        {
            Player online = Bukkit.getPlayer(id);
            if (online == null) return;
            online.sendMessage("§aUltimate ready!");
            online.playSound(online.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1f);
        }, cdTicks);
    }
}
