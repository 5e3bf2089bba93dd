// Stand-in for Blaze3D's com.mojang.blaze3d.platform.NativeImage: a decoded image (size only; the pixels are not kept).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;

    public NativeImage(int width, int height, boolean clear) { this.width = width; this.height = height; }
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        return new NativeImage(img.getWidth(), img.getHeight(), false);
    }
    public static NativeImage m_85058_(InputStream in) throws IOException { return read(in); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Frees nothing; the real image releases its native pixel memory here.
     */
    public void close() {}
}
