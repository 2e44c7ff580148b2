package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.miterio.bywioi.core.DeviceStatusManage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A frame from a device (its id, then its content) reaches the listeners registered for its
 * command, with the fields the content carries.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondProtocalTest {

    private final List<String> found = new ArrayList<String>();
    private final ICmdListener.QAListener finder = new ICmdListener.QAListener() {
        @Override
        public void onFindDevice(String uid, String model, int control, long version) {
            found.add(uid + " " + model + " " + control + " " + version);
        }
    };

    @After
    public void forget() {
        CmdListenerManage.getInstance().removeQaListener(finder);
    }

    /** id length and content length go low byte first. */
    private static byte[] frame(byte[] id, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id.length);
        out.write(0);
        out.write(id, 0, id.length);
        out.write(content.length & 0xFF);
        out.write(content.length >> 8);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] qa(int status) {
        return new byte[]{'q', 'a', (byte) status, 'S', 'O', 'C', '0', '0', '1', 5,
                (byte) 0x80, 1, 2, 3};
    }

    private static final byte[] MAC = {(byte) 0xAC, (byte) 0xCF, 0x23, 0x11, 0x22, 0x33};

    @Test
    public void aFoundDeviceReachesTheSearchWithItsModelAndVersion() {
        CmdListenerManage.getInstance().addQaListener(finder);
        SecondProtocal.doSecondProtocal(frame(MAC, qa(0)));
        // a gateway's sub-device id: its type in hex, then its address as text
        SecondProtocal.doSecondProtocal(frame(new byte[]{0x01, (byte) 0xF0, 'A', 'B', 'C', 'D'}, qa(0)));
        // a refusal, and a frame whose content is cut short, tell nobody
        SecondProtocal.doSecondProtocal(frame(MAC, qa(1)));
        byte[] cut = frame(MAC, qa(0));
        SecondProtocal.doSecondProtocal(java.util.Arrays.copyOf(cut, cut.length - 3));
        assertEquals(2, found.size());
        assertEquals("ACCF23112233 SOC001 5 " + 0x80010203L, found.get(0));
        assertTrue(found.get(1), found.get(1).startsWith("01F0ABCD SOC001"));
    }

    @Test
    public void aStatusReportSetsTheDeviceOrItsNightLight() {
        byte[] device = {'p', 'r', 3, 0, 0, 0, 1, 0, 0, 1};
        byte[] night = {'p', 'r', 3, 0, 0, 0, 2, 0, 0, 0};
        byte[] other = {'p', 'r', 2, 0, 0, 0, 1, 0, 0, 0};
        SecondProtocal.doSecondProtocal(frame(MAC, device));
        SecondProtocal.doSecondProtocal(frame(MAC, night));
        SecondProtocal.doSecondProtocal(frame(MAC, other));
        assertEquals(Integer.valueOf(1), DeviceStatusManage.getDeviceStatus().get("ACCF23112233"));
        assertEquals(Integer.valueOf(0), DeviceStatusManage.getNightStatus().get("ACCF23112233"));
    }
}
