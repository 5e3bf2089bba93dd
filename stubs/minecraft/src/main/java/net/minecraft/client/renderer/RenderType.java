// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named render state.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");
    public static RenderType guiOverlay() { return GUI_OVERLAY; }
    public static RenderType m_286086_() { return GUI_OVERLAY; }
}
