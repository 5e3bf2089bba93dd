// Replacement for FTB Library's dev.ftb.mods.ftblibrary.icon.Icons: the library's built-in icons the mod uses.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.resources.ResourceLocation;

public interface Icons {
    Icon ACCEPT = Icon.getIcon(new ResourceLocation("ftblibrary", "textures/icons/accept.png"));
    Icon CANCEL = Icon.getIcon(new ResourceLocation("ftblibrary", "textures/icons/cancel.png"));
    Icon INFO = Icon.getIcon(new ResourceLocation("ftblibrary", "textures/icons/info.png"));
}
