// Stand-in for Minecraft's net.minecraft.util.FastColor: ARGB channel helpers.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int alpha(int c) { return c >>> 24; }
        public static int red(int c) { return c >> 16 & 255; }
        public static int green(int c) { return c >> 8 & 255; }
        public static int blue(int c) { return c & 255; }
        public static int color(int a, int r, int g, int b) { return a << 24 | r << 16 | g << 8 | b; }
        public static int m_13655_(int c) { return alpha(c); }
        public static int m_13665_(int c) { return red(c); }
        public static int m_13667_(int c) { return green(c); }
        public static int m_13669_(int c) { return blue(c); }
    }
}
