// Stand-in for Minecraft's net.minecraft.client.quickplay.QuickPlayLog: remembers the world being joined and, once
// joined, writes it as the last quick-play world: here printed as "[quick play log] <name>" and kept in WRITTEN.
package net.minecraft.client.quickplay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;

public class QuickPlayLog {
    public static final List<String> WRITTEN = new CopyOnWriteArrayList<>();
    private String worldId, worldName;

    public void setWorldData(Type type, String id, String name) { worldId = id; worldName = name; }
    public void m_278642_(Type type, String id, String name) { setWorldData(type, id, name); }
    public void log(Minecraft mc) {
        if (worldId == null) return;
        WRITTEN.add(worldName);
        System.out.println("[quick play log] " + worldName);
    }
    public void m_278768_(Minecraft mc) { log(mc); }

    public enum Type { SINGLEPLAYER, MULTIPLAYER, REALMS }
}
