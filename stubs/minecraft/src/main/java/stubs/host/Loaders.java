// Part of the stand-in host: what the stand-in loaders share — the game directory, the loaded mod ids, the flat
// TOML reading for config specs, and posting ScreenEvent.Init.Post on both loaders' game buses after a screen's init.
package stubs.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public class Loaders {
    public static final Set<String> MODS = new CopyOnWriteArraySet<>(List.of("minecraft"));

    /** Whether the program runs on Forge, whose mods name the game's members by their SRG names. */
    public static boolean srgNames() { return MODS.contains("forge"); }

    public static Path gameDir() { return Path.of(System.getProperty("game.dir", "")).toAbsolutePath(); }

    public static void screenInitPost(Screen s, List<GuiEventListener> children, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Init.Post(s, children, add, remove));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.Init.Post(s, children, add, remove));
    }

    /** Reads flat "key = value" lines under "[section]" headers into "section.key" -> raw value (quotes removed). */
    public static Map<String, String> readToml(Path file) {
        Map<String, String> out = new LinkedHashMap<>();
        if (!Files.isRegularFile(file)) return out;
        String section = "";
        try {
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Dotted [a.b] headers work, but arrays of tables, inline tables, multi-line
                // strings and escapes are not read as TOML reads them.
                if (line.startsWith("[")) { section = line.replaceAll("[\\[\\]\\s]", "") + "."; continue; }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String v = line.substring(eq + 1).strip();
                if (v.startsWith("\"")) v = v.substring(1, v.lastIndexOf('"'));
                else if (v.contains("#")) v = v.substring(0, v.indexOf('#')).strip();
                out.put(section + line.substring(0, eq).strip(), v);
            }
        } catch (IOException e) { System.err.println("Cannot read " + file + ": " + e); }
        return out;
    }
}
