/*
 * Adapts an entry for a vanilla ObjectSelectionList. The inherited render call is forwarded to
 * renderContent without the row index, so subclasses draw from position, size, mouse and hover
 * state alone.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;

import org.jetbrains.annotations.NotNull;

public abstract class CompatListEntry<E extends CompatListEntry<E>> extends ObjectSelectionList.Entry<E> {

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        renderContent(guiGraphics, top, left, width, height, mouseX, mouseY, hovering, partialTick);
    }

    /**
     * Receives top before left, the same order render gets them in.
     */
    protected abstract void renderContent(GuiGraphics guiGraphics, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);
}
