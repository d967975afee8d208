// Stand-in for Minecraft's NativeImage (client.texture.NativeImage): an ARGB image in memory, read from
// PNG bytes with ImageIO; setColor takes the game's ABGR order.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private BufferedImage image;

    public class_1011(int width, int height, boolean useStb) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage read = ImageIO.read(stream);
        if (read == null) throw new IOException("Could not load image: not a PNG");
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(read, 0, 0, null);
        return new class_1011(argb);
    }

    public int method_4307() {
        return live().getWidth();
    }

    public int method_4323() {
        return live().getHeight();
    }

    /** Sets a pixel from the game's ABGR colour. */
    public void method_4305(int x, int y, int abgr) {
        int argb = (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16 & 0xFF);
        live().setRGB(x, y, argb);
    }

    /** The pixels (ARGB), for drawing. */
    public BufferedImage image() {
        return live();
    }

    private BufferedImage live() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}
