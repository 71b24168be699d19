package com.torvovia;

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
        Bukkit.getScheduler().runTaskLater(manager.getPlugin(), () ->
        {
            player.sendMessage("§aUltimate ready!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1f);
        }, cdTicks);
    }
}
