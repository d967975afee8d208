// Stand-in for Minecraft's AudioStream (client.sound.AudioStream): a sound's data, read a buffer at a time.
package net.minecraft;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface class_4234 extends Closeable {
    /** Up to {@code size} more bytes; an empty buffer at the end. */
    ByteBuffer read(int size) throws IOException;
}
