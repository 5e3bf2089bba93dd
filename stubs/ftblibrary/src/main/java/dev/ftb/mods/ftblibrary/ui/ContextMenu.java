// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.ContextMenu: the panel a BaseScreen shows with
// openContextMenu (null closes it); while open it takes the input first, a click outside it closes it.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.GuiGraphics;

public class ContextMenu extends Panel {
    public ContextMenu(Panel panel) { super(panel); }

    public void addWidgets() {}
    public void alignWidgets() {}
    public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) { theme.drawContextMenuBackground(g, x, y, w, h); }
}
