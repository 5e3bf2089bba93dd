// Stand-in for Minecraft's net.minecraft.util.Mth: math constants and helpers used.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI, HALF_PI = PI / 2, TWO_PI = PI * 2;
    public static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
    public static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
}
