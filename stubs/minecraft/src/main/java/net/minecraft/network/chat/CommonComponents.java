// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents: the shared button texts.
package net.minecraft.network.chat;

/**
 * Holds only some of the game's shared texts; OPTION_ON, for one, is absent here.
 */
public class CommonComponents {
    public static final Component GUI_BACK = Component.translatable("gui.back");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel"), f_130656_ = GUI_CANCEL; // SRG name, as the NeoForge copy's GUI_CANCEL shows
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");
    public static final Component GUI_PROCEED = Component.translatable("gui.proceed");
    public static final Component GUI_COPY_TO_CLIPBOARD = Component.translatable("chat.copy");
    public static final Component EMPTY = Component.empty();
}
