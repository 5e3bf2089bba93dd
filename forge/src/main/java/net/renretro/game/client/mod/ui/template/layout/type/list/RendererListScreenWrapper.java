/*
 * Draws the ListLayoutList before the wrapper's normal frame. It leaves its own m_280273_ empty,
 * so the parent's background is drawn exactly once, before the list.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;

public class RendererListScreenWrapper extends ListScreenWrapper {
    public RendererListScreenWrapper(ListScreen screen, Theme theme, List<AbstractListLayoutTemplate.ListEntry> entries, List<ListEntryLoader.ListEntryTemplate> entryTemplates) {
        super(screen, theme, entries, entryTemplates);
    }

    /**
     * Left empty so the parent's m_88315_, which calls this.m_280273_, does not redraw the
     * background over the list.
     */
    @Override
    public void m_280273_(GuiGraphics graphics) {

    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.m_280273_(graphics); // this is just for default MC rendering

        try {
            list.m_88315_(graphics, mouseX, mouseY, partialTicks);
        } catch (Throwable t) {
            RocketClientMod.getLogger().error("Error rendering list", t);
            // A failure while drawing the list skips the rest of the frame, including panels and
            // tooltips.
            return;
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }
}
