// Stand-in for Minecraft's OggAudioStream (client.sound.OggAudioStream): the stand-in decodes no audio; it
// reads the stream's bytes as they are.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class class_4228 implements class_4234 {
    private final InputStream inputStream;

    public class_4228(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public ByteBuffer read(int size) throws IOException {
        return ByteBuffer.wrap(inputStream.readNBytes(size));
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
