/*
 * Writes values with ByteUtil's writers and reads them back with the matching readers. It covers
 * 4-byte and 2-byte integers in both byte orders, signed and unsigned reads, hex text in both
 * directions with its empty and null cases, and space-padded fixed-width text.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The wire field helpers: each writer is read back by the reader of the same byte order. */
public class ByteUtilTest {

    @Test
    public void fourByteValuesReadBackInTheirOwnByteOrder() {
        // intTo4byteR puts the low byte first: 0x12345678 becomes 78 56 34 12.
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, ByteUtil.intTo4byteR(0x12345678));
        assertEquals(0x12345678, ByteUtil.bytes42Int2(ByteUtil.intTo4byteR(0x12345678), 0));
        // The little-endian reader keeps the sign, so a negative value survives the round trip.
        assertEquals(-70000, ByteUtil.bytes42Int2(ByteUtil.intTo4byteR(-70000), 0));
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, ByteUtil.intTo4byte(0x12345678));
        assertEquals(0x12345678, ByteUtil.bytes42Int(ByteUtil.intTo4byte(0x12345678), 0));
        byte[] all = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // The same four FF bytes read as the unsigned long 4294967295 (2^32 − 1) through
        // byte42Long2, but as −1 through the int reader.
        assertEquals(4294967295L, ByteUtil.byte42Long2(all, 0));
        assertEquals(-1, ByteUtil.bytes42Int2(all, 0));
    }

    @Test
    public void twoByteValuesKeepTheirSignAndOrder() {
        byte[] data = new byte[4];
        // int2byteReverse writes low first at offset 0, and intTobyte writes high first at offset
        // 2, so both share one 4-byte buffer.
        ByteUtil.int2byteReverse(data, 0x1234, 0);
        ByteUtil.intTobyte(data, 0xABCD, 2);
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xAB, (byte) 0xCD}, data);
        assertEquals(0x1234, ByteUtil.byte2Int2(data, 0));
        // byte2Int reads unsigned, so 0xABCD stays 43981 rather than turning negative.
        assertEquals(0xABCD, ByteUtil.byte2Int(data, 2));
        assertArrayEquals(ByteUtil.intTo2byteR(0x1234), new byte[]{0x34, 0x12});
        // signed little-endian: -2 is FE FF, 300 is 2C 01
        assertEquals(-2, ByteUtil.byte2IntS(new byte[]{(byte) 0xFE, (byte) 0xFF}, 0));
        assertEquals(-300, ByteUtil.byte2IntS(ByteUtil.intTo2byteR(-300), 0));
        assertEquals(300, ByteUtil.byte2IntS(ByteUtil.intTo2byteR(300), 0));
        // unsigned, high byte first
        assertEquals(258, ByteUtil.b2toi((byte) 1, (byte) 2));
        assertEquals(65535, ByteUtil.b2toi((byte) 0xFF, (byte) 0xFF));
        // This reads 3 bytes starting at index 1, high first: 01 02 03 is 0x010203, that is 66051;
        // the leading 9 is skipped.
        assertEquals(0x010203L, ByteUtil.bytes2Int2(new byte[]{9, 1, 2, 3}, 1, 3));
    }

    @Test
    public void hexTextAndBytesConvertBothWays() {
        assertEquals("FF0A00", ByteUtil.bytes2HexString(new byte[]{-1, 10, 0}));
        assertArrayEquals(new byte[]{-1, 10, 0}, ByteUtil.hexStringToBytes("ff0A00"));
        // Starts at index 1 and takes 2 bytes, 10 and −1, giving "0AFF".
        assertEquals("0AFF", ByteUtil.bytesToHexString(new byte[]{1, 10, -1, 2}, 1, 2));
        // The empty cases differ: empty hex text and an empty array give null, while a null array
        // gives an empty string.
        assertNull(ByteUtil.hexStringToBytes(""));
        assertNull(ByteUtil.bytesToHexString(new byte[0]));
        assertEquals("", ByteUtil.bytes2HexString(null));
        // int2HexString writes the two low bytes low first, so 0x1234 becomes "3412".
        assertEquals("3412", ByteUtil.int2HexString(0x1234));
    }

    @Test
    public void fixedWidthTextIsPaddedWithSpacesAndReadWithoutThem() {
        // getData pads "SOC" out to the 6-byte width with spaces.
        byte[] field = ByteUtil.getData("SOC", 6);
        assertArrayEquals(new byte[]{'S', 'O', 'C', ' ', ' ', ' '}, field);
        byte[] frame = new byte[8];
        System.arraycopy(field, 0, frame, 2, 6);
        // This reads the 6-byte field at offset 2 of the frame, and the trailing spaces are
        // dropped from the result.
        assertEquals("SOC", ByteUtil.bytesToString(frame, 6, 2));
        // Counts the bytes before the first zero, so the 5 after it does not count.
        assertEquals(3, ByteUtil.getBytesRealCount(new byte[]{1, 2, 3, 0, 5}));
    }
}
