// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelStorageSource: lists the worlds in the game
// directory's saves/. A world is a folder with a level.dat, here a small text file of key=value lines
// (LevelName, GameType, LastPlayed in epoch milliseconds); the folder name is the level id.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LevelStorageSource {
    private final Path baseDir;

    public record LevelCandidates(List<Path> levels) {
        public boolean isEmpty() { return levels.isEmpty(); }
        public boolean m_230843_() { return isEmpty(); }
    }

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }
    public Path getBaseDir() { return baseDir; }
    public Path m_78257_() { return baseDir; }

    public LevelCandidates findLevelCandidates() {
        if (!Files.isDirectory(baseDir)) return new LevelCandidates(List.of());
        try (Stream<Path> s = Files.list(baseDir)) {
            // A folder counts only if it has a level.dat; the game also accepts one that holds
            // just level.dat_old.
            return new LevelCandidates(s.filter(p -> Files.isRegularFile(p.resolve("level.dat"))).sorted().toList());
        } catch (IOException e) { throw new LevelStorageException(Component.translatable("selectWorld.load_folder_access")); }
    }
    public LevelCandidates m_230833_() { return findLevelCandidates(); }

    public CompletableFuture<List<LevelSummary>> loadLevelSummaries(LevelCandidates candidates) {
        return CompletableFuture.supplyAsync(() -> {
            List<LevelSummary> out = new ArrayList<>();
            for (Path dir : candidates.levels()) {
                Properties p = new Properties();
                try (Reader r = Files.newBufferedReader(dir.resolve("level.dat"))) { p.load(r); } catch (IOException e) { continue; }
                String id = dir.getFileName().toString();
                out.add(new LevelSummary(id, p.getProperty("LevelName", id), Long.parseLong(p.getProperty("LastPlayed", "0")), GameType.byName(p.getProperty("GameType", "survival")), dir.resolve("icon.png")));
            }
            out.sort(Comparator.comparingLong(LevelSummary::getLastPlayed).reversed());
            return out;
        }, Util.backgroundExecutor());
    }
    public CompletableFuture<List<LevelSummary>> m_230813_(LevelCandidates candidates) { return loadLevelSummaries(candidates); }
}
