package net.renretro.game.client.mod.ui.template.layout.type.list;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.ui.Theme;

import java.util.List;

import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;

public class RendererListScreenWrapper extends ListScreenWrapper {
    
    public RendererListScreenWrapper(ListScreen screen, Theme theme, List<AbstractListLayoutTemplate.ListEntry> entryList, List<ListEntryLoader.ListEntryTemplate> templates) {
        super(screen, theme, entryList, templates);
    }
    
    @Override
    public void m_7333_(PoseStack matrixStack) {
    
    }
    
    @Override
    public void m_6305_(PoseStack graphics, int mouseX, int mouseY, float partialTicks) {
        super.m_7333_(graphics); // this is just for default MC rendering
        
        try {
            list.m_6305_(graphics, mouseX, mouseY, partialTicks);
        } catch (Throwable t) {
            RocketClientMod.getLogger().error("Error rendering list", t);
            return;
        }
        
        super.m_6305_(graphics, mouseX, mouseY, partialTicks);
    }
}
