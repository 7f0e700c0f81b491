// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): a growable byte buffer with a read index.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_9129 {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_9129() { this(new byte[0]); }

    /** A buffer holding {@code bytes}, to be read from the start. */
    public class_9129(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, writerIndex); }
    public int readableBytes() { return writerIndex - readerIndex; }

    public void writeBytes(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    public byte[] readBytes(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("need " + n + " bytes, have " + readableBytes());
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + n);
        readerIndex += n;
        return out;
    }

    public void writeInt(int v) { writeBytes(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v }); }

    public int readInt() {
        byte[] b = readBytes(4);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    /** Length (int) then UTF-8 bytes. */
    public void writeString(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // Strings carry a fixed 4-byte big-endian length prefix in this stub, unlike the game's
        // buffer, which writes the length as a VarInt.
        writeInt(b.length);
        writeBytes(b);
    }

    public String readString() { return new String(readBytes(readInt()), StandardCharsets.UTF_8); }
}
