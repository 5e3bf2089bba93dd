// Stand-in for Minecraft's net.minecraft.client.Minecraft: the window-less client. It holds the open screen, font,
// toasts, user and managers; tasks queued through execute() or RenderSystem.recordRenderCall run on the next tick;
// a frame renders the open screen and the toasts into a recording GuiGraphics (see stubs.host.Launcher).
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.quickplay.QuickPlayLog;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.Connection;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Ticks and frames here touch no world, sound or network, and every partial tick is 1.0 rather
 * than the elapsed fraction Minecraft's timer gives.
 */
public class Minecraft implements Executor {
    public static final Queue<Runnable> TASKS = new ConcurrentLinkedQueue<>();
    public static Thread RENDER_THREAD = Thread.currentThread();
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font(), f_91062_ = font;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(), f_91068_ = keyboardHandler;
    public Screen screen, f_91080_;
    public Connection connection;
    public int guiWidth = Integer.getInteger("gui.width", 640), guiHeight = Integer.getInteger("gui.height", 360);
    public double mouseX = -1, mouseY = -1;
    public GuiGraphics lastFrame;
    private String lastFrameError;
    private final User user = new User();
    private final ToastComponent toasts = new ToastComponent(this);
    private final TextureManager textureManager = new TextureManager();
    private final MinecraftSessionService sessionService;
    private final ProfileKeyPairManager profileKeyPairManager = new ProfileKeyPairManager();
    private final LevelStorageSource levelSource;
    private final QuickPlayLog quickPlayLog = new QuickPlayLog();
    private final DeltaTracker timer = () -> 1.0F;

    public Minecraft(File gameDirectory) {
        instance = this;
        RENDER_THREAD = Thread.currentThread();
        this.gameDirectory = gameDirectory;
        this.sessionService = new MinecraftSessionService(gameDirectory.toPath().resolve("usercache.json"));
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
    }

    public static Minecraft getInstance() { return instance; }
    public static Minecraft m_91087_() { return instance; }
    public User getUser() { return user; }
    public User m_91094_() { return user; }
    public ToastComponent getToasts() { return toasts; }
    public ToastComponent m_91300_() { return toasts; }
    public TextureManager getTextureManager() { return textureManager; }
    public TextureManager m_91097_() { return textureManager; }
    public MinecraftSessionService getMinecraftSessionService() { return sessionService; }
    public MinecraftSessionService m_91108_() { return sessionService; }
    public ProfileKeyPairManager getProfileKeyPairManager() { return profileKeyPairManager; }
    public ProfileKeyPairManager m_231465_() { return profileKeyPairManager; }
    public LevelStorageSource getLevelSource() { return levelSource; }
    public LevelStorageSource m_91392_() { return levelSource; }
    public QuickPlayLog quickPlayLog() { return quickPlayLog; }
    public DeltaTracker getTimer() { return timer; }
    /**
     * Always false here, since no integrated server runs; Minecraft's client reports true while it
     * hosts a single-player world.
     */
    public boolean isLocalServer() { return false; }
    public boolean m_91090_() { return isLocalServer(); }
    public void execute(Runnable task) { TASKS.add(task); }

    public void setScreen(Screen next) {
        // Falls back to the title screen when no connection is open, where Minecraft checks for a
        // loaded level and can open the death screen for a dead player.
        if (next == null && connection == null) next = new TitleScreen();
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = f_91080_ = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }
    public void m_91152_(Screen next) { setScreen(next); }

    /** Leaves the joined server: closes the connection (no screen is opened). */
    public void disconnect() {
        if (connection != null) connection.disconnect(net.minecraft.network.chat.Component.translatable("disconnect.quitting"));
        connection = null;
    }

    /** One client tick: the queued tasks, then the open screen's tick. */
    public void runTick() {
        // Only the tasks queued when the loop starts run now, so tasks they add wait a tick, where
        // Minecraft keeps polling until its queue is empty.
        for (int n = TASKS.size(); n > 0; n--) {
            Runnable r = TASKS.poll();
            try { r.run(); } catch (Throwable t) { System.out.println("[error] task failed: " + t); t.printStackTrace(System.out); }
        }
        if (screen != null) screen.tick();
    }

    /** One frame: the open screen and the toasts drawn into a recording GuiGraphics, kept as lastFrame. */
    public GuiGraphics renderFrame() {
        GuiGraphics g = new GuiGraphics(this);
        try {
            if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 1.0F);
            toasts.render(g);
        } catch (RuntimeException e) {
            if (!String.valueOf(e).equals(lastFrameError)) { System.out.println("[error] frame: " + e); e.printStackTrace(System.out); }
            lastFrameError = String.valueOf(e);
        }
        return lastFrame = g;
    }
}
