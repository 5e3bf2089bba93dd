// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.ScreenWrapper: the Minecraft Screen that shows a BaseScreen.
// It overrides the SRG aliases (m_7856_ init, m_88315_ render, m_6375_ mouseClicked, ...) that the stand-in's Mojang
// names call by default, so subclasses may override either name. Init lays the gui out; each frame updates the mouse,
// draws the gui and its tooltips; input is routed into the gui (a modal panel or context menu first), then to
// the vanilla children; Backspace not taken goes back, Escape closes to the previous screen.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class ScreenWrapper extends Screen implements IScreenWrapper {
    private final BaseScreen gui;
    private final TooltipList tooltips = new TooltipList();

    public ScreenWrapper(BaseScreen gui) { super(gui.getTitle()); this.gui = gui; }

    @SuppressWarnings("unchecked") public <T extends Panel> T getGui() { return (T) gui; }

    protected void m_7856_() { super.m_7856_(); gui.initGui(); }
    public void m_86600_() { super.m_86600_(); gui.tick(); }
    public void m_7861_() { gui.onClosed(); super.m_7861_(); }
    public boolean m_7043_() { return gui.doesGuiPauseGame(); }
    public boolean m_6913_() { return gui.shouldCloseOnEsc(); }

    public void m_280273_(GuiGraphics g) { if (gui.drawDefaultBackground(g)) super.m_280273_(g); }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        gui.updateGui(mouseX, mouseY, partialTicks);
        renderBackground(g, mouseX, mouseY, partialTicks);
        GuiHelper.setupDrawing();
        Theme theme = gui.getTheme();
        gui.draw(g, theme, gui.getX(), gui.getY(), gui.width, gui.height);
        gui.drawForeground(g, theme, gui.getX(), gui.getY(), gui.width, gui.height);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        gui.addMouseOverText(tooltips);
        if (tooltips.shouldRender()) g.renderTooltip(theme.getFont(), tooltips.getLines(), Optional.empty(), mouseX, Math.max(mouseY, 18));
        tooltips.reset();
    }

    public boolean m_6375_(double x, double y, int button) {
        gui.updateMouseOver((int) x, (int) y);
        if (button == MouseButton.BACK.id) { gui.onBack(); return true; }
        return gui.mousePressed(MouseButton.get(button)) || super.m_6375_(x, y, button);
    }
    public boolean m_6348_(double x, double y, int button) {
        gui.updateMouseOver((int) x, (int) y);
        gui.mouseReleased(MouseButton.get(button));
        return super.m_6348_(x, y, button);
    }
    public boolean m_7979_(double x, double y, int button, double dragX, double dragY) {
        gui.updateMouseOver((int) x, (int) y);
        return gui.mouseDragged(button, dragX, dragY) || super.m_7979_(x, y, button, dragX, dragY);
    }
    public boolean m_6050_(double x, double y, double scroll) {
        gui.updateMouseOver((int) x, (int) y);
        return gui.mouseScrolled(scroll) || super.m_6050_(x, y, scroll);
    }
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Key key = new Key(keyCode, scanCode, modifiers);
        if (gui.overlayKeyPressed(key) || gui.keyPressed(key)) return true;
        if (key.backspace()) { gui.onBack(); return true; }
        if (gui.onClosedByKey(key)) { if (shouldCloseOnEsc()) gui.closeGui(true); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) { gui.keyReleased(new Key(keyCode, scanCode, modifiers)); return super.m_7920_(keyCode, scanCode, modifiers); }
    public boolean m_5534_(char c, int modifiers) { return gui.charTyped(c, new KeyModifiers(modifiers)) || super.m_5534_(c, modifiers); }
}
