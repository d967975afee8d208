// Stand-in for Minecraft's PacketCodecs (network.codec.PacketCodecs): the packet codecs the tree uses.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface class_9135 {
    /** A UTF-8 string of at most 32767 characters, after its byte length as a VarInt. */
    class_9139<ByteBuf, String> field_48554 = new class_9139<>() {
        @Override
        public String decode(ByteBuf buf) {
            int len = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new RuntimeException("VarInt too big");
                byte b = buf.readByte();
                len |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) break;
            }
            // Failures throw IllegalStateException here, where the game's decoder throws Netty's
            // DecoderException.
            if (len > 32767 * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + 32767 * 3 + ")");
            if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
            String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
            buf.readerIndex(buf.readerIndex() + len);
            if (s.length() > 32767) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > 32767)");
            return s;
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            // The game throws Netty's EncoderException for an over-long string.
            if (value.length() > 32767) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max 32767)");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            int n = bytes.length;
            while ((n & ~0x7F) != 0) {
                buf.writeByte(n & 0x7F | 0x80);
                n >>>= 7;
            }
            buf.writeByte(n);
            buf.writeBytes(bytes);
        }
    };
}
