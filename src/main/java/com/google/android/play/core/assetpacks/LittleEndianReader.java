/*
 * Decodes little-endian unsigned 16- and 32-bit values from a byte array at a given offset.
 */
package com.google.android.play.core.assetpacks;

final class LittleEndianReader {

    static long readUnsignedInt(byte[] b, int off) {
        // Bytes 01 00 02 00 give 0x0001 | (0x0002 << 16) = 0x20001. The long widening keeps the
        // high bit from turning the value negative.
        return (long) readUnsignedShort(b, off) | ((long) readUnsignedShort(b, off + 2) << 16);
    }

    static int readUnsignedShort(byte[] b, int off) {
        // Masking with 0xFF stops a negative byte from sign-extending into the upper bits.
        int signed = b[off] & 0xFF;
        int unsigned = (b[off + 1] & 0xFF) << 8;
        return unsigned | signed;
    }
}
