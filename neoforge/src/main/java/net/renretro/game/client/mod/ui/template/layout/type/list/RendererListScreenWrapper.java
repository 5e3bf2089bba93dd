/*
 * Draws a list screen in layers: the parent's background first, then the wrapped list, then the
 * parent's own rendering on top, and drops the rest of a frame whose list rendering fails.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;

import org.jetbrains.annotations.NotNull;

public class RendererListScreenWrapper extends ListScreenWrapper {

    public RendererListScreenWrapper(ListScreen screen, Theme theme, List<AbstractListLayoutTemplate.ListEntry> entries, List<ListEntryLoader.ListEntryTemplate> entryTemplates) {
        super(screen, theme, entries, entryTemplates);
    }

    /**
     * Left empty so this override draws nothing; render calls the parent's background directly
     * instead.
     */
    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.renderBackground(graphics, mouseX, mouseY, partialTicks);

        // On any Throwable from the list, the error is logged and the frame ends early, so the
        // parent's render is skipped for that frame.
        try {
            this.list.render(graphics, mouseX, mouseY, partialTicks);
        } catch (Throwable t) {
            RocketClientMod.getLogger().error("Error rendering list", t);
            return;
        }

        // Runs after the list, so whatever the parent draws sits above it.
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

}
