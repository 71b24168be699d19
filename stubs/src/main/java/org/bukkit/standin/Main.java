// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
// The start: java -jar paper-standin.jar <plugin.jar> [player...], then "<player> /<command> [args]" lines on standard input.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Main {
    private static final String END = "\u0000end";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar paper-standin.jar <plugin.jar> [player...]");
            System.exit(2);
        }
        Server server = new Server(new File(".").getAbsoluteFile());
        server.setEcho(true);
        server.loadPlugin(new File(args[0]));
        for (int i = 1; i < args.length; i++) {
            Player p = server.join(args[i]);
            p.setOp(i == 1);
            server.getLogger().info(args[i] + " joined the game" + (i == 1 ? " (op)" : ""));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
            } finally {
                lines.add(END);
            }
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == END) {
                break;
            }
            if (line != null) {
                run(server, line.trim());
                continue;
            }
            server.tick();
            next += 50_000_000L;
        }
        server.shutdown();
    }

    private static void run(Server server, String line) {
        int space = line.indexOf(' ');
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (space < 0) {
            System.out.println("Expected: <player> /<command> [args]");
            return;
        }
        String who = line.substring(0, space);
        CommandSender sender = who.equalsIgnoreCase("console") ? server.getConsoleSender() : server.getPlayer(who);
        if (sender == null) {
            System.out.println("No player " + who + " is online");
            return;
        }
        server.dispatchCommand(sender, line.substring(space + 1));
    }
}
