// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.BaseScreen: the root panel of a gui, shown as a Minecraft
// Screen through ScreenWrapper (openGui/closeGui, the screen it came from). It keeps the mouse position, the stack of
// modal panels and the open context menu: the topmost of those takes the input and the hover before the widgets below,
// and is drawn above them.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class BaseScreen extends Panel {
    private final Screen prevScreen;
    private final List<ModalPanel> modalPanels = new CopyOnWriteArrayList<>();
    private ContextMenu contextMenu;
    private int mouseX, mouseY;
    TextBox focusedTextBox;

    public BaseScreen() {
        super(null);
        setSize(176, 166);
        prevScreen = Minecraft.getInstance() == null ? null : Minecraft.getInstance().screen;
    }

    public BaseScreen getGui() { return this; }
    public int getX() { return posX; }
    public int getY() { return posY; }
    boolean clips() { return false; }
    public void alignWidgets() {}
    public Component getTitle() { return Component.empty(); }
    public Theme getTheme() { return Theme.DEFAULT; }
    public Screen getPrevScreen() { return prevScreen; }
    static int screenWidth() { return Minecraft.getInstance().guiWidth; }
    static int screenHeight() { return Minecraft.getInstance().guiHeight; }

    public boolean onInit() { return true; }
    public boolean setFullscreen() { setSize(screenWidth(), screenHeight()); return true; }
    public void initGui() {
        if (!onInit()) return;
        setPos((screenWidth() - width) / 2, (screenHeight() - height) / 2);
        modalPanels.clear();
        contextMenu = null;
        refreshWidgets();
    }
    public void openGui() { Minecraft.getInstance().setScreen(new ScreenWrapper(this)); }
    public void closeGui() { closeGui(true); }
    public void closeGui(boolean openPrevScreen) { Minecraft.getInstance().setScreen(openPrevScreen ? prevScreen : null); }
    public void onBack() { closeGui(true); }
    public void onClosed() {}
    public boolean onClosedByKey(Key key) { return key.esc(); }
    public boolean shouldCloseOnEsc() { return true; }
    public boolean doesGuiPauseGame() { return false; }
    public boolean drawDefaultBackground(GuiGraphics g) { return true; }
    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) { theme.drawGui(g, x, y, w, h, WidgetType.NORMAL); }
    public void drawForeground(GuiGraphics g, Theme theme, int x, int y, int w, int h) {}

    public int getMouseX() { return mouseX; }
    public int getMouseY() { return mouseY; }
    public void updateGui(int mouseX, int mouseY, float partialTicks) { updateMouseOver(mouseX, mouseY); }
    public void updateMouseOver(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        Panel top = overlay();
        int away = Integer.MIN_VALUE / 2;
        super.updateMouseOver(top == null ? mouseX : away, top == null ? mouseY : away);
        for (ModalPanel m : modalPanels) m.updateMouseOver(m == top ? mouseX : away, m == top ? mouseY : away);
        if (contextMenu != null) contextMenu.updateMouseOver(mouseX, mouseY);
    }

    public void pushModalPanel(ModalPanel panel) { closeContextMenu(); panel.refreshWidgets(); modalPanels.add(panel); updateMouseOver(mouseX, mouseY); }
    public void popModalPanel() { if (!modalPanels.isEmpty()) modalPanels.remove(modalPanels.size() - 1); updateMouseOver(mouseX, mouseY); }
    public void openContextMenu(ContextMenu menu) { contextMenu = menu; if (menu != null) menu.refreshWidgets(); updateMouseOver(mouseX, mouseY); }
    public void closeContextMenu() { openContextMenu((ContextMenu) null); }
    Panel overlay() { return contextMenu != null ? contextMenu : modalPanels.isEmpty() ? null : modalPanels.get(modalPanels.size() - 1); }

    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        super.draw(g, theme, x, y, w, h);
        for (ModalPanel m : modalPanels) m.draw(g, theme, m.getX(), m.getY(), m.width, m.height);
        if (contextMenu != null) contextMenu.draw(g, theme, contextMenu.getX(), contextMenu.getY(), contextMenu.width, contextMenu.height);
    }
    public void addMouseOverText(TooltipList list) { Panel top = overlay(); if (top == null) super.addMouseOverText(list); else top.addMouseOverText(list); }
    public void tick() { super.tick(); for (ModalPanel m : modalPanels) m.tick(); }

    public boolean mousePressed(MouseButton button) {
        if (focusedTextBox != null && !focusedTextBox.isMouseOver()) focusedTextBox.setFocused(false);
        Panel top = overlay();
        if (top == null) return super.mousePressed(button);
        if (top == contextMenu && !top.isMouseOver()) closeContextMenu();
        else top.mousePressed(button);
        return true;
    }
    public void mouseReleased(MouseButton button) { Panel top = overlay(); if (top == null) super.mouseReleased(button); else top.mouseReleased(button); }
    public boolean mouseDragged(int button, double dragX, double dragY) { Panel top = overlay(); return top == null ? super.mouseDragged(button, dragX, dragY) : top.mouseDragged(button, dragX, dragY) || true; }
    public boolean mouseScrolled(double scroll) { Panel top = overlay(); return top == null ? super.mouseScrolled(scroll) : top.mouseScrolled(scroll) || true; }
    public boolean keyPressed(Key key) { return overlayKeyPressed(key) || overlay() == null && super.keyPressed(key); }
    boolean overlayKeyPressed(Key key) {
        Panel top = overlay();
        if (top != null && !top.keyPressed(key) && key.esc() && top == contextMenu) closeContextMenu();
        return top != null;
    }
    public void keyReleased(Key key) { Panel top = overlay(); if (top == null) super.keyReleased(key); else top.keyReleased(key); }
    public boolean charTyped(char c, KeyModifiers modifiers) { Panel top = overlay(); return top == null ? super.charTyped(c, modifiers) : top.charTyped(c, modifiers) || true; }
}
