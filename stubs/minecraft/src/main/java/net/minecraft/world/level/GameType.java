// Stand-in for Minecraft's net.minecraft.world.level.GameType: the game modes by name.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public String m_46405_() { return getName(); }
    /**
     * Matches ignoring case, where Minecraft's byName needs the exact lower-case name.
     */
    public static GameType byName(String name) { for (GameType t : values()) if (t.getName().equalsIgnoreCase(name)) return t; return SURVIVAL; }
}
