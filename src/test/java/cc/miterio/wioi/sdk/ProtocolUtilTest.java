/*
 * Builds device frames by hand and checks ProtocolUtil's decoders: resoleveTSCmd for table-search
 * answers, resolevePrCmd for report frames, and resolveBYData for hex text. It also checks that a
 * BYData encoded by getOContext decodes to the same id and value. The record helper writes one
 * BYData record as a two-byte id, a type byte and the value bytes, and join concatenates records
 * after a header.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.miterio.wioi.sdk.bo.BYData;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The device's table answers: a ts or pr frame is split into its header fields and the BYData
 * records that follow, each record sized by its type.
 */
public class ProtocolUtilTest {

    /**
     * This overload takes ints so values such as −1, 0x34 or 'L' can be written without casts;
     * each is narrowed to its low 8 bits.
     */
    private static byte[] record(int id, int type, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        return record(id, type, bytes);
    }

    /** id (2 bytes, low first), type, value. */
    private static byte[] record(int id, int type, byte... value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The id goes out low byte then high; id >> 8 is only the whole high byte for ids below
        // 65536.
        out.write(id & 0xFF);
        out.write(id >> 8);
        out.write(type);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * A BOOLEAN value is one byte, and 1 reads as true.
     */
    private static final byte[] SWITCH_ON = record(1, BYData.BYDataType.BOOLEAN, 1);
    /**
     * The unsigned 16-bit value 34 12 reads low first as 0x1234, which is 4660.
     */
    private static final byte[] POWER = record(2, BYData.BYDataType.INT16_UNSIGNED, 0x34, 0x12);
    /**
     * A STRING_LONG value is a two-byte length, low first (3 here), followed by that many text
     * bytes, "Lab".
     */
    private static final byte[] NAME = record(3, BYData.BYDataType.STRING_LONG, 3, 0, 'L', 'a', 'b');

    @Test
    public void aTableSearchAnswerGivesItsTableAndRecords() {
        // Header: "ts", status 0, table 05 00 (low first, giving 5), data property 1, search type
        // 1, and a condition of two bytes, 07 00. The three records follow.
        byte[] frame = join(new byte[]{'t', 's', 0, 5, 0, 1, 1, 7, 0}, SWITCH_ON, POWER, NAME);
        Map<String, Object> map = ProtocolUtil.resoleveTSCmd(frame);
        assertEquals(5, map.get(ProtocolUtil.TS_KEY.TS_TABLE_NO));
        assertEquals(1, map.get(ProtocolUtil.TS_KEY.TS_DATA_PROPERTIEY));
        assertEquals(1, map.get(ProtocolUtil.TS_KEY.TS_SEARCH_TYPE));
        assertArrayEquals(new byte[]{7, 0}, (byte[]) map.get(ProtocolUtil.TS_KEY.TS_SEARCH_CONDITION));
        @SuppressWarnings("unchecked")
        List<BYData> records = (List<BYData>) map.get(ProtocolUtil.PR_VALUES);
        // The records are decoded in order until the frame ends, each one sized by its type.
        assertEquals(3, records.size());
        assertEquals(true, records.get(0).getValue());
        assertEquals(2, records.get(1).getId());
        assertEquals(0x1234, records.get(1).getValue());
        assertEquals("Lab", records.get(2).getValue());
    }

    @Test
    public void aFailedOrCutTableSearchAnswerCarriesNoTable() {
        // A nonzero status byte yields a map with only the status and none of the table fields.
        Map<String, Object> failed = ProtocolUtil.resoleveTSCmd(new byte[]{'t', 's', 2});
        assertTrue(failed.containsKey(ProtocolUtil.CMD_STATUS));
        assertFalse(failed.containsKey(ProtocolUtil.TS_KEY.TS_TABLE_NO));
        // a type-4 condition that says it is longer than the frame
        assertNull(ProtocolUtil.resoleveTSCmd(new byte[]{'t', 's', 0, 5, 0, 1, 4, 9, 0, 1}));
        // A frame that ends inside the header gives null instead of a partial map.
        assertNull(ProtocolUtil.resoleveTSCmd(new byte[]{'t', 's', 0, 5}));
        assertNull(ProtocolUtil.resoleveTSCmd(new byte[]{'t', 's'}));
    }

    @Test
    public void aReportFrameGivesItsClusterAndRecords() {
        // Header: "pr", command type 3, cluster 02 01 (read low first as 0x0102), and command
        // identifier 9, followed by two records.
        byte[] frame = join(new byte[]{'p', 'r', 3, 0x02, 0x01, 9}, SWITCH_ON, POWER);
        Map<String, Object> map = ProtocolUtil.resolevePrCmd(frame);
        assertEquals(3, map.get(ProtocolUtil.PR_KEY.PR_CMD_TYPE));
        assertEquals(0x0102, map.get(ProtocolUtil.PR_KEY.PR_CLUSTER_TYPE));
        assertEquals(9, map.get(ProtocolUtil.PR_KEY.PR_COMMAND_IDENTIFIER_FIELD));
        assertEquals(2, ((List<?>) map.get(ProtocolUtil.PR_VALUES)).size());
        // A report frame that stops before its cluster field gives null.
        assertNull(ProtocolUtil.resolevePrCmd(new byte[]{'p', 'r', 3}));
    }

    @Test
    public void hexRecordsAreKeyedByIdAndACutLastRecordIsDropped() {
        // The INT32 value is written low first and reads back signed as −70000.
        byte[] signed = record(4, BYData.BYDataType.INT32, ByteUtil.intTo4byteR(-70000));
        // Four FF bytes under the unsigned 32-bit type read as the long 4294967295, not −1.
        byte[] unsigned = record(5, BYData.BYDataType.INT32_UNSIGNED, -1, -1, -1, -1);
        // An INT32 record that carries only 2 of its 4 value bytes.
        byte[] cut = record(6, BYData.BYDataType.INT32, 1, 2);
        Map<String, BYData> map = ProtocolUtil.resolveBYData(
                ByteUtil.bytes2HexString(join(SWITCH_ON, signed, unsigned, cut)));
        // The cut record is dropped and the three complete ones are kept.
        assertEquals(3, map.size());
        assertEquals(true, map.get("1").getValue());
        assertEquals(-70000, map.get("4").getValue());
        assertEquals(4294967295L, map.get("5").getValue());
        assertFalse(map.containsKey("6"));
    }

    @Test
    public void aRecordBuiltForTheDeviceReadsBackTheSame() {
        BYData temperature = new BYData();
        temperature.setId(7);
        temperature.setType(BYData.BYDataType.INT32);
        temperature.setValue(-70000);
        // getOContext encodes id, type and value into record bytes, and the byte-array constructor
        // decodes them.
        BYData read = new BYData(temperature.getOContext());
        assertEquals(7, read.getId());
        assertEquals(-70000, read.getValue());

        BYData name = new BYData();
        name.setId(8);
        name.setType(BYData.BYDataType.STRING_LONG);
        name.setValue("Lampe \u706f");
        byte[] bytes = name.getOContext();
        // The length that getDataLength reads from the record at offset 0 covers every byte
        // getOContext produced, including the multi-byte character.
        assertEquals(bytes.length, BYData.getDataLength(bytes, 0));
        assertEquals("Lampe \u706f", new BYData(bytes).getValue());
    }
}
