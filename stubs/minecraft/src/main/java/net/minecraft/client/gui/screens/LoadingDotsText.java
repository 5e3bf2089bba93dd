// Stand-in for Minecraft's net.minecraft.client.gui.screens.LoadingDotsText: the three animated loading dots.
package net.minecraft.client.gui.screens;

public class LoadingDotsText {
    private static final String[] FRAMES = {"O o o", "o O o", "o o O", "o O o"};
    public static String get(long millis) { return FRAMES[(int) (millis / 300L % FRAMES.length)]; }
    public static String m_232744_(long millis) { return get(millis); }
}
