// Part of the stand-in host: the launcher and console. Usage: java stubs.host.Launcher <mod entry class>, run in the
// game directory (or -Dgame.dir=...). It creates the window-less Minecraft, builds the mod the way its loader does
// (NeoForge: a constructor taking ModContainer / IEventBus / Dist; Forge: the no-arg constructor with the loading
// context set), opens the title screen, then reads console commands from standard input (see HELP).
package stubs.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class Launcher {
    static final String HELP = "commands: screen | click <text> | click <x> <y> | scroll <x> <y> <amount> | type <text> | key <enter|escape|tab|backspace> | tick [n] | wait <ms> | pause | connect <host> <port> | kick [reason] | quit";
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "escape", 256, "tab", 258, "backspace", 259);
    private static volatile boolean running = true;
    private static Minecraft mc;

    public static void stop() { running = false; }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.out.println("usage: Launcher <mod entry class>"); return; }
        start(args[0]);
        System.out.println("[launcher] ready in " + Loaders.gameDir() + "; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; running && (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try { command(line); } catch (Throwable t) { System.out.println("[error] " + line + ": " + t); t.printStackTrace(System.out); }
            System.out.flush();
        }
        System.exit(0);
    }

    /** Starts the game with the mod: also how a test runs the program in-process (then drives it with command). */
    public static Minecraft start(String entryClass) throws Exception {
        System.setProperty("game.dir", Loaders.gameDir().toString());
        mc = new Minecraft(Loaders.gameDir().toFile());
        construct(Class.forName(entryClass));
        // Like the game's loading overlay: the title screen comes once the profile key pair, fetched from start-up on,
        // is there and the mods' start-up work on it has had a moment
        mc.getProfileKeyPairManager().prepareKeyPair().get(10, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(Long.getLong("stubs.loading.ms", 300));
        mc.setScreen(new TitleScreen());
        mc.renderFrame();
        return mc;
    }

    private static void construct(Class<?> entry) throws Exception {
        var neo = entry.getAnnotation(net.neoforged.fml.common.Mod.class);
        var forge = entry.getAnnotation(net.minecraftforge.fml.common.Mod.class);
        // A class without either @Mod annotation is still built here, with its lower-cased simple
        // name as mod id; the real loaders only construct annotated classes.
        String modId = neo != null ? neo.value() : forge != null ? forge.value() : entry.getSimpleName().toLowerCase();
        Loaders.MODS.add(modId);
        Loaders.MODS.add(forge != null ? "forge" : "neoforge");
        net.minecraftforge.fml.ModLoadingContext.get().setActiveModId(modId);
        var container = new net.neoforged.fml.ModContainer(modId);
        Constructor<?> c = List.of(entry.getDeclaredConstructors()).stream().max(Comparator.comparingInt(Constructor::getParameterCount)).orElseThrow();
        Object[] params = new Object[c.getParameterCount()];
        for (int i = 0; i < params.length; i++) {
            Class<?> t = c.getParameterTypes()[i];
            // Any other parameter type gets null here, while NeoForge refuses a mod constructor
            // with an argument type it does not supply.
            params[i] = t == net.neoforged.fml.ModContainer.class ? container : t == net.neoforged.bus.api.IEventBus.class ? container.getEventBus()
                    : t == net.neoforged.api.distmarker.Dist.class ? net.neoforged.fml.loading.FMLEnvironment.dist : null;
        }
        c.setAccessible(true);
        c.newInstance(params);
        System.out.println("[launcher] constructed " + entry.getName() + " (mod " + modId + ")");
    }

    public static void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen" -> printScreen(mc.renderFrame());
            case "click" -> click(rest);
            case "scroll" -> { String[] a = rest.split("\\s+"); if (mc.screen != null) mc.screen.mouseScrolled(Double.parseDouble(a[0]), Double.parseDouble(a[1]), 0, Double.parseDouble(a[2])); }
            case "type" -> { for (char ch : rest.toCharArray()) if (mc.screen != null) mc.screen.charTyped(ch, 0); }
            case "key" -> {
                Integer k = KEYS.get(rest.toLowerCase());
                if (k == null) System.out.println("[error] unknown key " + rest);
                else if (mc.screen != null) { mc.screen.keyPressed(k, 0, 0); if (mc.screen != null) mc.screen.keyReleased(k, 0, 0); }
            }
            case "tick" -> { for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) { mc.runTick(); mc.renderFrame(); } }
            case "wait" -> {
                long end = System.currentTimeMillis() + Long.parseLong(rest);
                while (System.currentTimeMillis() < end) { mc.runTick(); mc.renderFrame(); Thread.sleep(Math.max(0, Math.min(50, end - System.currentTimeMillis()))); }
            }
            case "pause" -> mc.setScreen(new PauseScreen(true));
            case "connect" -> { // the multiplayer screen's direct connection
                String[] a = rest.split("\\s+");
                ConnectScreen.startConnecting(new JoinMultiplayerScreen(new TitleScreen()), mc, new ServerAddress(a[0], Integer.parseInt(a[1])), new ServerData("Minecraft Server", a[0] + ":" + a[1], false), false);
            }
            case "kick" -> new ClientCommonPacketListenerImpl().onDisconnect(new DisconnectionDetails(Component.literal(rest.isEmpty() ? "Kicked by the server" : rest)));
            case "quit" -> running = false;
            default -> System.out.println("[error] unknown command; " + HELP);
        }
    }

    private static void printScreen(GuiGraphics frame) {
        Screen s = mc.screen;
        System.out.println(s == null ? "screen: none (in game)" : "screen: " + s.getClass().getName() + " \"" + s.getTitle().getString() + "\"");
        for (GuiGraphics.Drawn d : frame.drawn) if (!d.kind().equals("fill") && !d.kind().equals("texture") && !d.text().isEmpty()) System.out.println("  " + (d.kind().equals("text") ? "" : d.kind() + " ") + "\"" + d.text() + "\" at " + d.x() + "," + d.y());
        System.out.println("end of screen");
    }

    private static void click(String arg) {
        double x, y;
        String[] a = arg.split("\\s+");
        if (a.length == 2 && a[0].matches("-?\\d+") && a[1].matches("-?\\d+")) { x = Integer.parseInt(a[0]); y = Integer.parseInt(a[1]); }
        else {
            List<GuiGraphics.Drawn> texts = mc.renderFrame().drawn.stream().filter(d -> d.kind().equals("text")).toList();
            GuiGraphics.Drawn d = texts.stream().filter(t -> t.text().strip().equals(arg)).reduce((p, q) -> q)
                    .or(() -> texts.stream().filter(t -> t.text().toLowerCase().contains(arg.toLowerCase())).reduce((p, q) -> q)).orElse(null);
            if (d == null) { System.out.println("[error] no text \"" + arg + "\" on screen"); return; }
            x = d.x() + d.width() / 2.0; y = d.y() + 4;
        }
        mc.mouseX = x; mc.mouseY = y;
        System.out.println("[click] " + (int) x + "," + (int) y);
        Screen s = mc.screen;
        if (s == null) return;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
    }
}
