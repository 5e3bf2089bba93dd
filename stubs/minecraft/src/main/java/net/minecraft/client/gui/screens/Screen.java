// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: holds its widgets, routes input to them, draws
// them each frame; init(Minecraft, w, h) calls init() and then posts ScreenEvent.Init.Post on the loaders' game buses.
// Fields with SRG aliases (title/f_96539_, width/f_96543_, ...) hold the same values.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import stubs.host.Loaders;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    public static final ResourceLocation BACKGROUND_LOCATION = new ResourceLocation("textures/gui/options_background.png"), f_279548_ = BACKGROUND_LOCATION;
    public static final ResourceLocation MENU_BACKGROUND = new ResourceLocation("textures/gui/menu_background.png");
    protected final Component title, f_96539_;
    public int width, height, f_96543_, f_96544_;
    protected Minecraft minecraft, f_96541_;
    protected Font font, f_96547_;
    public final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) { this.title = this.f_96539_ = title; }

    public Component getTitle() { return title; }
    public Minecraft getMinecraft() { return minecraft; }
    public List<? extends GuiEventListener> children() { return children; }

    public void init(Minecraft mc, int w, int h) {
        minecraft = f_96541_ = mc;
        font = f_96547_ = mc.font;
        width = f_96543_ = w;
        height = f_96544_ = h;
        clearWidgets();
        setFocused((GuiEventListener) null);
        init();
        Loaders.screenInitPost(this, children, this::addEventWidget, this::removeWidget);
    }
    public void resize(Minecraft mc, int w, int h) { init(mc, w, h); }
    protected void init() { m_7856_(); }
    protected void m_7856_() {}
    public void tick() { m_86600_(); }
    public void m_86600_() {}
    public void removed() { m_7861_(); }
    public void m_7861_() {}
    public void onClose() { m_7379_(); }
    public void m_7379_() { minecraft.setScreen(null); }
    public boolean shouldCloseOnEsc() { return m_6913_(); }
    public boolean m_6913_() { return true; }
    public boolean isPauseScreen() { return m_7043_(); }
    public boolean m_7043_() { return true; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { m_280273_(g); }
    public void renderBackground(GuiGraphics g) { m_280273_(g); }
    /**
     * Draws nothing, whereas Minecraft fills the screen behind the widgets with its background.
     */
    public void m_280273_(GuiGraphics g) {}

    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && shouldCloseOnEsc()) { onClose(); return true; }
        if (super.m_7933_(key, scan, mods)) return true;
        // Only Tab moves focus, and only forward among active AbstractWidgets. Shift+Tab and the
        // arrow keys, which move focus in Minecraft, are not handled.
        if (key != 258) return false;
        List<GuiEventListener> focusable = children.stream().filter(c -> c instanceof AbstractWidget w && w.isActive()).toList();
        if (!focusable.isEmpty()) setFocused(focusable.get((focusable.indexOf(getFocused()) + 1) % focusable.size()));
        return true;
    }

    public <T extends GuiEventListener & Renderable> T addRenderableWidget(T w) { renderables.add(w); children.add(w); return w; }
    public <T extends GuiEventListener & Renderable> T m_142416_(T w) { return addRenderableWidget(w); }
    public <T extends Renderable> T addRenderableOnly(T r) { renderables.add(r); return r; }
    public <T extends GuiEventListener> T addWidget(T w) { children.add(w); return w; }
    public <T extends GuiEventListener> T m_7787_(T w) { return addWidget(w); }
    public void removeWidget(GuiEventListener w) { if (w instanceof Renderable r) renderables.remove(r); children.remove(w); }
    public void clearWidgets() { renderables.clear(); children.clear(); }
    private void addEventWidget(GuiEventListener w) { if (w instanceof Renderable r) renderables.add(r); children.add(w); }
}
