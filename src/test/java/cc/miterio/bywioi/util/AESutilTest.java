package cc.miterio.bywioi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AESutil loads the "Secret" library built by the Maven build into ${native.dir}: a stored
 * password is encoded and read back through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AESutilTest {

    @Test
    public void aStoredPasswordReadsBackAsTyped() {
        // The text mixes ASCII with non-ASCII characters, so the round trip must keep multi-byte
        // characters intact.
        String stored = AESutil.Encode2str("pass\u5bc6\u78011", "");
        assertEquals("pass\u5bc6\u78011", AESutil.Decode2str(stored, ""));
        byte[] key = "k".getBytes();
        // Bytes must read back the same way through the byte methods, here with a one-byte key.
        assertArrayEquals(new byte[]{1, 2, 3}, AESutil.Decode2by(AESutil.Encode2by(new byte[]{1, 2, 3}, key), key));
    }
}
