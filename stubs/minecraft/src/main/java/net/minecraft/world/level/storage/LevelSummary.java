// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelSummary: what the world list shows of a world.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LevelSummary {
    private final String levelId, levelName;
    private final long lastPlayed;
    private final GameType gameMode;
    private final Path icon;

    public LevelSummary(String levelId, String levelName, long lastPlayed, GameType gameMode, Path icon) {
        this.levelId = levelId; this.levelName = levelName; this.lastPlayed = lastPlayed; this.gameMode = gameMode; this.icon = icon;
    }
    public String getLevelId() { return levelId; }
    public String getLevelName() { return levelName; }
    public long getLastPlayed() { return lastPlayed; }
    public GameType getGameMode() { return gameMode; }
    public Path getIcon() { return icon; }
    /**
     * Only the game mode here; Minecraft's info also notes hardcore, cheats and the world version.
     */
    public Component getInfo() { return Component.translatable("gameMode." + gameMode.getName()); }
    public String m_78358_() { return getLevelId(); }
    public String m_78361_() { return getLevelName(); }
    public long m_78366_() { return getLastPlayed(); }
    public GameType m_78367_() { return getGameMode(); }
    public Path m_230875_() { return getIcon(); }
    public Component m_78376_() { return getInfo(); }
}
