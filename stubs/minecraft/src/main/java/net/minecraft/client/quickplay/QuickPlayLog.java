// Stand-in for Minecraft's net.minecraft.client.quickplay.QuickPlayLog: remembers the last world joined (not written anywhere).
package net.minecraft.client.quickplay;

import net.minecraft.client.Minecraft;

public class QuickPlayLog {
    private String worldId, worldName;

    public void setWorldData(Type type, String id, String name) { worldId = id; worldName = name; }
    public void m_278642_(Type type, String id, String name) { setWorldData(type, id, name); }
    public void log(Minecraft mc) {}
    public void m_278768_(Minecraft mc) { log(mc); }

    public enum Type { SINGLEPLAYER, MULTIPLAYER, REALMS }
}
