// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'),
    YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-or])", "\u00a7$1");
    }
}
