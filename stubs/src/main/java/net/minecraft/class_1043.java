// Stand-in for Minecraft's NativeImageBackedTexture (client.texture.NativeImageBackedTexture): a texture
// made from an image in memory; closing it closes the image.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1011 image() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
