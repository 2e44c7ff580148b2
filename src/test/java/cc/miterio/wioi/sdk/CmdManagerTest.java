/*
 * Checks the hex text CmdManager builds for device commands: property commands, table queries and
 * a door command carrying a temporary password. The default time zone is pinned to UTC during the
 * door test and restored afterwards.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/** Commands as the screens build them for a device: hex text of the frame that is sent. */
public class CmdManagerTest {

    /**
     * Builds the expected hex for an ASCII command head, such as "sp" becoming 7370.
     */
    private static String hex(String ascii) {
        return ByteUtil.bytes2HexString(ascii.getBytes());
    }

    @Test
    public void aPropertyCommandIsItsHeadThenTheJsonInUtf8() throws Exception {
        assertEquals(hex("sp") + hex("{\"a\":1}"), CmdManager.deviceProperty("sp", "{\"a\":1}"));
        // The character U+706F is three bytes in UTF-8, E7 81 AF, which shows the JSON is encoded
        // as UTF-8 and not by the default charset.
        assertEquals(hex("sp") + "E781AF", CmdManager.deviceProperty("sp", "\u706f"));
        // An empty JSON body or a null head yields no command at all.
        assertNull(CmdManager.deviceProperty("sp", ""));
        assertNull(CmdManager.deviceProperty(null, "{}"));
    }

    @Test
    public void aTableQueryNamesTheTableAndTheRecordLowByteFirst() {
        // Table 0x105 goes out low byte first as 05 01, followed by the two one-byte fields 1 and
        // 0.
        assertEquals(hex("ts") + "0501" + "0100", CmdManager.deviceTableQuery(0x105, 1, 0, null));
        Map<String, Object> byId = new HashMap<String, Object>();
        byId.put("id", 0x0203);
        // With the second field set to 1, the "id" from the map is appended low byte first: 0x0203
        // becomes 03 02.
        assertEquals(hex("ts") + "0500" + "0101" + "0302", CmdManager.deviceTableQuery(5, 1, 1, byId));
        // That form of query needs an "id", and without one no command is built.
        assertNull(CmdManager.deviceTableQuery(5, 1, 1, new HashMap<String, Object>()));
    }

    @Test
    public void aTemporaryLockPasswordCarriesTheExpiryInTheLocksZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pwd", "123456");
            // 20:30 UTC on new year's eve is 04:30 of the next year in the lock's UTC+8
            map.put("expirationTime", DateUtil.getLockTransferTime("2026-12-31 20:30:59", 8));
            map.put("useTime", "1");
            // After 03, each password digit is one byte. The expiry then follows from seconds
            // upward: 59 (3B), 30 (1E), hour 04, day 01, month 01, and year 27 (1B), which is 2027
            // minus 2000. The final 01 is useTime.
            assertEquals("03" + "010203040506" + "3B" + "1E" + "04" + "01" + "01" + "1B" + "01",
                    CmdManager.getDoorControl(3, map));
            map.remove("pwd");
            assertNull(CmdManager.getDoorControl(3, map));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
